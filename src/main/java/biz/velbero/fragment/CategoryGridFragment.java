/*
 * Shows one main category's subcategories in a two-column grid, and on a tap fetches the next
 * category level before opening the product list. onCreateView reads the subcategory list, name
 * and id from the arguments bundle under the keys HomeFragment writes, then builds a
 * CategoryAdapter that is given this fragment. loadLevel2Categories posts the chosen subcategory
 * id and fills AppController's shared subSubCategories and subCategories lists from the reply. It
 * then starts the Products activity with ids taken from both lists. The progress dialog created in
 * onCreateView must exist before loadLevel2Categories runs.
 */
package biz.velbero.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.velbero.AppController;
import biz.velbero.Products;
import biz.velbero.R;
import biz.velbero.adapter.CategoryAdapter;
import biz.velbero.model.Address3;
import biz.velbero.model.Category;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.accountkit.internal.AccountKitController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryGridFragment extends Fragment {
    private String argument1;
    private String argument2;
    String categoryName;
    String categoryId;
    ProgressDialog progressDialog = null;
    ArrayList<Category> categories = new ArrayList<>();
    CategoryAdapter categoryAdapter;
    private CategoryFragmentListener listener;

    public CategoryGridFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored and no arguments are attached, so callers must call setArguments
     * themselves, as HomeFragment does.
     */
    public static CategoryGridFragment newInstance(String param1, String param2) {

        return new CategoryGridFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_categories, container, false);
        progressDialog = AppController.getInstance().createProgressDialog(progressDialog, getActivity());

        Gson gson = new Gson();
        // The arguments must hold a JSON array of Category under "gridCategories". If no arguments
        // were set, getArguments returns null and this line throws.
        categories = gson.fromJson(getArguments().getString("gridCategories"), new TypeToken<ArrayList<Category>>() {
        }.getType());
        categoryName = getArguments().getString("name");
        categoryId = getArguments().getString("id");
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // The grid has two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(AccountKitController.getApplicationContext(), 2));
        categoryAdapter = new CategoryAdapter(getActivity(), this, categories, categoryId, categoryName);
        recyclerView.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
        return view;
    }
    /**
     * pos indexes categories. It is read when the request body is built and again when the reply
     * arrives, so it must still be in range at both times.
     */
    public void loadLevel2Categories(final int pos) {
        progressDialog.show();
        Log.e("getLevel2Categories", getResources().getString(R.string.base_url) +
                getResources().getString(R.string.getLevel2Categories));

        StringRequest request = new StringRequest(Request.Method.POST, getResources().getString(R.string.base_url) +
                getResources().getString(R.string.getLevel2Categories), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A false status shows the server's message instead of navigating.
                    if (jsonObject.getBoolean("status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        // The shared list is cleared before it is refilled, so entries left from
                        // an earlier subcategory do not survive.
                        AppController.getInstance().subSubCategories.clear();
                        String imgBaseUrl = getResources().getString(R.string.prodImgBaseUrl);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            String id = jsonArray.getJSONObject(i).get("ss_id").toString();
                            String name = jsonArray.getJSONObject(i).get("ss_name").toString();
                            Log.e("dropDownCategories", id + "  " + name);
                            // Each second-level entry is stored as an Address3 built from an empty
                            // string, the name and the id.
                            AppController.getInstance().subSubCategories.add(new Address3("", name, id));
                        }
                        // The shared subCategories list is replaced with this tab's whole list,
                        // not just the chosen subcategory.
                        AppController.getInstance().subCategories.clear();
                        AppController.getInstance().subCategories.addAll(categories);
                        Intent intent = new Intent(getActivity(), Products.class);
                        intent.putExtra("categoryName", categoryName);
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("subCategoryId", categories.get(pos).id);
                        // An empty result passes "" as the sub-sub id. Otherwise the first entry's
                        // id is passed, so with two entries only the first id is sent.
                        intent.putExtra("subsubCategoryId", AppController.getInstance().subSubCategories.isEmpty() ? "" : AppController.getInstance().subSubCategories.get(0).id);
                        intent.putExtra("subCategoryName", categories.get(pos).name);
                        CategoryGridFragment.this.startActivity(intent);
                    } else {
                        AppController.getInstance().showMessageDialog(jsonObject.getString("message"), getActivity());
                    }
                } catch (Exception e) {
                    AppController.getInstance().logException(e);
                    AppController.getInstance().showMessageDialog("Something went wrong, Please try later !", getActivity());
                }
                // Runs after both the success branch and the catch, so the dialog closes once the
                // reply has been handled.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures skip parsing, close the dialog and only show a short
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
                params.put("subcategory_id", categories.get(pos).id);
                params.put("btnsscat", "1");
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
        // onRequestAdded is given the request before it enters the queue.
        AppController.getInstance().onRequestAdded(request);
        Log.e("request", "getLevel2Categories :sent");

        AppController.getInstance().requestQueue.add(request);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement CategoryFragmentListener or attaching throws. onDetach
        // drops the reference.
        if (context instanceof CategoryFragmentListener) {
            listener = (CategoryFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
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

    public interface CategoryFragmentListener {
    }
}
