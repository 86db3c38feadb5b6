/*
 * Lists the stored notifications and clears the app's notifications from the status bar each time
 * the list is shown or refreshed. onCreateView fetches the notifications from AppController, binds
 * them to a ListView through NotificationAdapter, and cancels all posted notifications.
 * Swipe-to-refresh repeats the fetch with a new adapter. An empty result shows a short toast in
 * both cases.
 */
package biz.velbero.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import biz.velbero.AppController;
import biz.velbero.R;
import biz.velbero.adapter.NotificationAdapter;
import biz.velbero.model.Notification;

import io.realm.RealmResults;

public class NotificationFragment extends Fragment {
    private ListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private RealmResults<Notification> notifications;
    private String firstArgument;
    private String secondArgument;
    private NotificationFragmentListener listener;
    NotificationAdapter notificationAdapter;

    public NotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        listView = view.findViewById(R.id.notificationsListView);
        // The same AppController call supplies the data both here and on every refresh.
        notifications = AppController.getInstance().getNotifications();
        notificationAdapter = new NotificationAdapter(getActivity(), notifications);
        listView.setAdapter(notificationAdapter);
        notificationAdapter.notifyDataSetChanged();
        // The empty-list toast is shown in addition to the still-empty list.
        if (notifications.size() == 0) {
            AppController.getInstance().showToast("No Notifications!", getActivity(), Toast.LENGTH_SHORT);
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing is turned on and off within this one call because the fetch runs in
                // place, so the spinner stops as soon as the new adapter is set.
                swipeRefresh.setRefreshing(true);
                notifications = AppController.getInstance().getNotifications();
                // Each refresh builds a new adapter instead of updating the old one.
                notificationAdapter = new NotificationAdapter(getActivity(), notifications);
                listView.setAdapter(notificationAdapter);
                swipeRefresh.setRefreshing(false);
                // A refresh also clears any notifications posted since the screen opened.
                AppController.getInstance().notificationManager.cancelAll();
                if (notifications.size() == 0) {
                    AppController.getInstance().showToast("No Notifications!", getActivity(), Toast.LENGTH_SHORT);
                }
            }
        });

        // Opening the screen removes every notification this app has posted from the status bar.
        AppController.getInstance().notificationManager.cancelAll();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement NotificationFragmentListener or attaching throws.
        // onDetach drops the reference.
        if (context instanceof NotificationFragmentListener) {
            listener = (NotificationFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArgument = getArguments().getString("param1");
            secondArgument = getArguments().getString("param2");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface NotificationFragmentListener {
    }
}
