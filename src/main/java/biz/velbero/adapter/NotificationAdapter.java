/*
 * Feeds a list view from Realm notification results and, on a tap, switches the hosting Navigation
 * activity to the orders or offers screen. A row is inflated only when no recycled view is given,
 * and every getView call refills it. The row position reaches onClick through a string tag on the
 * row layout. The click handler shows the fragment and also sets the bottom navigation's selected
 * item, so the screen and the tab match.
 */
package biz.velbero.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.velbero.Navigation;
import biz.velbero.R;
import biz.velbero.fragment.OffersFragment;
import biz.velbero.fragment.OrdersFragment;
import biz.velbero.model.Notification;

import io.realm.RealmResults;

public class NotificationAdapter extends BaseAdapter implements View.OnClickListener{
	Activity activity;
	LayoutInflater inflater;

	RealmResults<Notification> notifications;

	public NotificationAdapter(Activity activity, RealmResults<Notification> notifications) {
		this.activity = activity;
		this.notifications = notifications;

	}

	@Override
	public int getCount() {

		return notifications.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Notification; callers that need the item
		// must use the notifications list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is fetched from the activity on the first getView and then kept.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Reused rows skip inflation, but their child views are still looked up and every field is
		// rewritten, so no old text remains.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.notification_row,
					null);

		}
		Notification notification = notifications.get(position);
		LinearLayout parentLayout= convertView.findViewById(R.id.parent_layout);
		TextView title = convertView.findViewById(R.id.title);
		TextView description = convertView.findViewById(R.id.description);
		TextView date = convertView.findViewById(R.id.date);

		title.setText(notification.getTitle());
		date.setText(notification.getDate());
		description.setText(notification.getDescription());

		parentLayout.setTag(""+position);
		parentLayout.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {

		int pos =  Integer.parseInt(v.getTag().toString());
		int selectedId;
		// Type "1" leads to the orders screen; any other type leads to offers.
		if(notifications.get(pos).getType().equals("1")){
			((Navigation)activity).showFragment(new OrdersFragment(),"Orders");
			// The same id is stored on the activity and set on the bottom navigation after the
			// if/else.
			selectedId=R.id.orders;
		}else{
			((Navigation)activity).showFragment(new OffersFragment(),"Offers");
			selectedId=R.id.offers;
		}
			((Navigation)activity).selectedItemId=selectedId;
			((Navigation)activity).bottomNavigation.setSelectedItemId(selectedId);



	}
}
