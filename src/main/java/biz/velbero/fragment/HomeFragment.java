/*
 * Loads the home screen's categories from the server and shows each main category as a tab with a
 * grid of its subcategories. onCreateView creates the progress dialog, finds the pager and tabs,
 * then calls loadHomeData. The reply handler groups the flat rows by main category into
 * categoryGroups and calls setupViewPager. setupViewPager serialises each group into a bundle and
 * adds one CategoryGridFragment per group to a HomePagerAdapter. Because the request starts in
 * onCreateView, each recreation of the view fetches the data again and builds a new pager adapter.
 */
package biz.velbero.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import biz.velbero.AppController;
import biz.velbero.R;
import biz.velbero.model.Category;
import biz.velbero.model.CategoryGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    ProgressDialog progressDialog = null;

    private String firstArgument;
    private String secondArgument;
    private HomeFragmentListener listener;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    ArrayList<CategoryGroup> categoryGroups = new ArrayList<>();
    HomePagerAdapter pagerAdapter;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Must run after onCreateView has set progressDialog, viewPager and tabLayout, because the
     * callbacks use all three.
     */
    private void loadHomeData() {
        progressDialog.show();
        Log.e("getHomeData", "" + getResources().getString(R.string.getHomeData));

        // The URL is the getHomeData resource on its own, with no base_url prefix.
        StringRequest request = new StringRequest(Request.Method.POST, getResources().getString(R.string.getHomeData), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        String IMG_BASE_URL = getResources().getString(R.string.imgBaseUrl);
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        String catName = "";
                        String catId = "";
                        ArrayList<Category> categories = new ArrayList<>();
                        // Cleared so that a repeated reply replaces the earlier tabs rather than
                        // appending to them.
                        categoryGroups.clear();
                        // Consecutive rows with the same main category form one tab
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject inner = jsonArray.getJSONObject(i);
                            // The empty catName marks the first row, which opens the first group.
                            if (catName.length() == 0) {
                                catName = inner.get("mc_name").toString();
                                catId = inner.get("mc_id").toString();
                                categories = new ArrayList<>();
                                // Each image URL is the imgBaseUrl resource followed by the row's
                                // sc_img value.
                                categories.add(new Category(IMG_BASE_URL + inner.get("sc_img").toString(), inner.get("sc_name").toString(), inner.get("sc_id").toString()));
                            } else if (catName.equals(inner.get("mc_name").toString())) {
                                categories.add(new Category(IMG_BASE_URL + inner.get("sc_img").toString(), inner.get("sc_name").toString(), inner.get("sc_id").toString()));
                            } else {
                                categoryGroups.add(new CategoryGroup(catName, catId, categories));
                                catName = inner.get("mc_name").toString();
                                catId = inner.get("mc_id").toString();
                                categories = new ArrayList<>();
                                categories.add(new Category(IMG_BASE_URL + inner.get("sc_img").toString(), inner.get("sc_name").toString(), inner.get("sc_id").toString()));
                            }
                        }
                        // The loop closes a group only when the name changes, so the last open
                        // group is added here. An empty array adds nothing and produces no tabs.
                        if (jsonArray.length() != 0) {
                            categoryGroups.add(new CategoryGroup(catName, catId, categories));
                        }
                        // Also runs when there are no groups, which sets an adapter with zero
                        // pages.
                        setupViewPager(viewPager);
                        Log.e("tabCategories", "" + categoryGroups.size());

                    } else {
                        AppController.getInstance().showMessageDialog(jsonObject.getString("message"), getActivity());
                    }
                } catch (Exception e) {
                    Log.e("e", e.toString());
                    AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", getActivity());
                }
                // Reached after both the success branch and the catch, so the dialog always closes
                // once the reply is handled.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures leave the existing tabs unchanged and show a short
                // toast.
                progressDialog.dismiss();
                AppController.getInstance().showToast("Unable to connect !", getActivity(), Toast.LENGTH_SHORT);
                Log.e("error", "" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Reads the token from shared preferences, or sends an empty string if none was
                // saved.
                params.put("user_token", AppController.getInstance().prefs.getString("token", ""));
                params.put("btnscat", "1");
                // The user token is left out of the log
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("user_token");
                Log.e("params", "" + loggedParams.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Volley sends the map from getParams as the POST body, and this header declares
                // it as form-encoded.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        AppController.getInstance().onRequestAdded(request);
        Log.e("request", "getHomeData :sent");

        AppController.getInstance().requestQueue.add(request);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());

        for (CategoryGroup group : categoryGroups) {
            Bundle bundle = new Bundle();
            // The subcategories travel as a JSON string, alongside "name" and "id". These are the
            // keys CategoryGridFragment reads in onCreateView.
            bundle.putString("gridCategories", new Gson().toJson(group.categories));
            bundle.putString("name", group.name);
            bundle.putString("id", group.id);
            CategoryGridFragment fragment = new CategoryGridFragment();
            fragment = fragment.newInstance("", "");
            fragment.setArguments(bundle);
            // The group name becomes the tab title, kept at the same index as its page.
            pagerAdapter.addFragment(fragment, group.name);
        }
        Log.e("getCount", "" + pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        // The tabs take their labels from getPageTitle, so they show the group names in the order
        // the groups were built.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        progressDialog = AppController.getInstance().createProgressDialog(progressDialog, getActivity());
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        // ViewPager raises any limit below 1 to 1, so the neighbouring pages are still kept alive.
        viewPager.setOffscreenPageLimit(0);
        loadHomeData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement HomeFragmentListener or attaching throws. onDetach
        // drops the reference.
        if (context instanceof HomeFragmentListener) {
            listener = (HomeFragmentListener) context;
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public interface HomeFragmentListener {
    }

    /**
     * Keeps pages and titles in two parallel lists that are only filled together by addFragment,
     * so index i in one matches index i in the other.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet,
            // and gets the stored instance back.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
