package biz.velbero.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.g.a.d;
import androidx.fragment.app.FragmentManager;
import androidx.g.a.o;
import androidx.viewpager.widget.ViewPager;

import biz.velbero.AppController;
import biz.velbero.R;
import biz.velbero.model.Category;
import biz.velbero.model.CategoryGroup;

import com.android.a.a.l;
import com.android.a.p;
import com.android.a.u;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends d {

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

    private void loadHomeData() {
        progressDialog.show();
        Log.e("getHomeData", "" + n().getString(R.string.getHomeData));

        l request = new l(1, n().getString(R.string.getHomeData), new p.b<String>() {
            @Override
            public void a(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        String IMG_BASE_URL = n().getString(R.string.imgBaseUrl);
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        String catName = "";
                        String catId = "";
                        ArrayList<Category> categories = new ArrayList<>();
                        categoryGroups.clear();
                        // Consecutive rows with the same main category form one tab
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject inner = jsonArray.getJSONObject(i);
                            if (catName.length() == 0) {
                                catName = inner.get("mc_name").toString();
                                catId = inner.get("mc_id").toString();
                                categories = new ArrayList<>();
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
                        if (jsonArray.length() != 0) {
                            categoryGroups.add(new CategoryGroup(catName, catId, categories));
                        }
                        setupViewPager(viewPager);
                        Log.e("tabCategories", "" + categoryGroups.size());

                    } else {
                        AppController.getInstance().showMessageDialog(jsonObject.getString("message"), m());
                    }
                } catch (Exception e) {
                    Log.e("e", e.toString());
                    AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", m());
                }
                progressDialog.dismiss();
            }
        }, new p.a() {
            @Override
            public void a(u error) {
                progressDialog.dismiss();
                AppController.getInstance().showToast("Unable to connect !", m(), 0);
                Log.e("error", "" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> a() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_token", AppController.getInstance().prefs.getString("token", ""));
                params.put("btnscat", "1");
                // The user token is left out of the log
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("user_token");
                Log.e("params", "" + loggedParams.toString());

                return params;
            }

            @Override
            public Map<String, String> b() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        AppController.getInstance().onRequestAdded(request);
        Log.e("request", "getHomeData :sent");

        AppController.getInstance().requestQueue.a(request);
    }

    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());

        for (CategoryGroup group : categoryGroups) {
            Bundle bundle = new Bundle();
            bundle.putString("gridCategories", new com.google.a.e().a(group.categories));
            bundle.putString("name", group.name);
            bundle.putString("id", group.id);
            CategoryGridFragment fragment = new CategoryGridFragment();
            fragment = fragment.newInstance("", "");
            fragment.g(bundle);
            pagerAdapter.addFragment(fragment, group.name);
        }
        Log.e("getCount", "" + pagerAdapter.b());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.c();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        progressDialog = AppController.getInstance().createProgressDialog(progressDialog, m());
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager.setOffscreenPageLimit(0);
        loadHomeData();
        return view;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        if (context instanceof HomeFragmentListener) {
            listener = (HomeFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (i() != null) {
            firstArgument = i().getString("param1");
            secondArgument = i().getString("param2");
        }
    }

    @Override
    public void b() {
        super.b();
        listener = null;
    }

    @Override
    public void v() {
        super.v();
    }

    @Override
    public void x() {
        super.x();
    }

    public interface HomeFragmentListener {
    }

    class HomePagerAdapter extends o {
        private final List<d> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public d a(int position) {
            return fragments.get(position);
        }

        public void addFragment(d fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int b() {
            return fragments.size();
        }

        @Override
        public CharSequence c(int position) {
            return titles.get(position);
        }
    }
}
