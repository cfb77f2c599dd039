/*
 * Lists the apps a server returns for the other-apps category. onCreateView finds the ListView and
 * calls loadApps, which posts the category name from a string resource to an endpoint decrypted at
 * runtime. A success reply's result array is parsed into AppInfo items and handed to
 * AppListAdapter; any other status shows a toast, and network errors are only logged.
 */
package obnoro.mp3player.Exit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import obnoro.mp3player.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherAppsFragment extends Fragment {

    /**
     * Assigned in onCreateView before loadApps runs, so the response callback can set its adapter.
     */
    private ListView listView;

    /**
     * Replaced by a fresh list on each successful reply, so repeated loads do not append.
     */
    ArrayList<AppInfo> apps = new ArrayList<AppInfo>();


    /**
     * Posts the category and fills the list only when status is "success", in any letter case;
     * otherwise it shows a toast while the fragment is still attached.
     */
    private void loadApps() {

        JSONObject jsonBody = new JSONObject();

        try {
            // getResources needs the fragment attached, which holds while onCreateView runs.
            jsonBody.put("Category", getResources().getString(R.string.other1));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Encrypted endpoint for this category's list, decrypted each time the list loads.
        String url = Decryptor.decrypt("715BDC11CCC25A10565CBD6CAAB666DE4610FC79F168ED547B6F23BDD94695DA6EE8ECC437033EBD7F8F3495FFC09AA7BF76F492919658850A75E08675BF86A498390315B8F6511E07F855AB5D5499A8");

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject res) {

                try {
                    // A missing status key throws JSONException, caught below, so neither the list
                    // nor the toast appears.
                    if(res.getString("status").equalsIgnoreCase("success")) {

                        JSONArray jsonArray = res.getJSONArray("result");

                        apps = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject temp = jsonArray.getJSONObject(i);

                            AppInfo appInfo = new AppInfo();

                            // getString throws on any missing key, so one incomplete entry aborts
                            // the parse before setAdapter is reached.
                            appInfo.setAppName(temp.getString("app_name"));
                            appInfo.setPackageName(temp.getString("package_name"));

                            appInfo.setAppIcon(temp.getString("app_icon"));
                            appInfo.setAppBanner(temp.getString("app_banner"));
                            appInfo.setAppRate(temp.getString("app_rate"));
                            appInfo.setAppDownload(temp.getString("app_download"));

                            apps.add(appInfo);
                        }

                        listView.setAdapter(new AppListAdapter(apps,getActivity()));
                    }else if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Threre is no records...", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; the list keeps no adapter.
                Log.i("e==>", " --error-- " + error.getMessage());
            }

        });

        // Timeout of 500000 ms with one retry; the default multiplier of 1 doubles the retry's
        // timeout to 1000000 ms.
        jsonReq.setRetryPolicy(
                new DefaultRetryPolicy(
                        500000,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );

        // A new queue for each load, tied to the application context rather than the activity.
        Volley.newRequestQueue(
                getActivity().getApplicationContext()
        ).add(jsonReq);
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.fragment_recyclerview_exit, container, false);

        listView = (ListView) rootView.findViewById(R.id.recyclerview);

        // Runs after listView is set, which the response callback relies on.
        loadApps();

        return rootView;
    }
}
