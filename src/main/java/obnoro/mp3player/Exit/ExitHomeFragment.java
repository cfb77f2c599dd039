/*
 * Fetches the promoted apps for one category and shows them as a banner row followed by grouped
 * rows of three. onCreateView finds the ListView and calls loadApps, which posts the category name
 * to an endpoint decrypted at runtime; the reply's result array becomes AppInfo items that
 * ExitAppAdapter draws. Tapping an app opens its Play Store page and then posts a click report to
 * a second decrypted endpoint. The adapter keeps its row views in shared fields that are rebound
 * on each getView, so they describe only the most recently bound row.
 */
package obnoro.mp3player.Exit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obnoro.mp3player.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitHomeFragment extends Fragment {

    /**
     * Set in onCreateView before loadApps runs, so the response callback finds it assigned.
     */
    private ListView listView;

    /**
     * Replaced by a fresh list on each parsed reply; the adapter receives that same list object.
     */
    ArrayList<AppInfo> apps = new ArrayList<AppInfo>();


    /**
     * Builds a JSON body holding the category, sends it as a POST, and on reply turns the result
     * array into AppInfo items and installs the adapter. Unlike the other category fragments, it
     * reads no status field before parsing.
     */
    private void loadApps() {

        JSONObject jsonBody = new JSONObject();

        try {
            // The category text comes from a string resource, and getResources needs the fragment
            // attached to an activity.
            jsonBody.put("Category", getResources().getString(R.string.home1));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint is stored encrypted and decrypted each time the list loads.
        String url = Decryptor.decrypt("715BDC11CCC25A10565CBD6CAAB666DE4610FC79F168ED547B6F23BDD94695DA6EE8ECC437033EBD7F8F3495FFC09AA7465E84348A3065D2B696FBC7DBF61D031DB06F9CAFB0F3D1522BED1BD625C9F1");

        // A POST with the JSON body; the two callbacks run on response and on error.
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject res) {

                try {
                    // A missing result key throws JSONException, which the catch below swallows,
                    // leaving the list without an adapter.
                    JSONArray jsonArray = res.getJSONArray("result");

                    // Starting from an empty list means a repeated load replaces the apps rather
                    // than appending to them.
                    apps = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);

                        AppInfo appInfo = new AppInfo();

                        // Every field is read with getString, so one entry missing any key throws
                        // and aborts the whole parse before setAdapter is reached.
                        appInfo.setAppName(temp.getString("app_name"));
                        appInfo.setPackageName(temp.getString("package_name"));

                        appInfo.setAppIcon(temp.getString("app_icon"));
                        appInfo.setAppBanner(temp.getString("app_banner"));
                        appInfo.setAppRate(temp.getString("app_rate"));
                        appInfo.setAppDownload(temp.getString("app_download"));

                        appInfo.setCatName(temp.getString("cat_name"));

                        apps.add(appInfo);
                    }

                    // getActivity supplies the context the adapter later uses to launch the store
                    // page.
                    listView.setAdapter(new ExitAppAdapter(apps,getActivity()));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are logged and nothing else happens; the list stays
                // empty.
                Log.i("e==>", " --error-- " + error.getMessage());
            }

        });

        // Timeout of 500000 ms with one retry; with the default multiplier of 1 the retry's
        // timeout grows to 500000 + 500000 × 1 = 1000000 ms.
        jsonReq.setRetryPolicy(
                new DefaultRetryPolicy(
                        500000,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );

        // A new queue is made for each load, built from the application context rather than the
        // activity.
        Volley.newRequestQueue(
                getActivity().getApplicationContext()
        ).add(jsonReq);
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.fragment_recyclerview_exit, container, false);

        listView = (ListView) rootView.findViewById(R.id.recyclerview);

        // Must run after listView is assigned, since the response callback sets its adapter.
        loadApps();

        return rootView;
    }


    /**
     * Counts one row per app but draws apps in blocks: row 0 is a banner for app 0, rows 1, 4, 7
     * and so on each show three apps starting at their own position, and every other row is
     * collapsed. With 10 apps, row 1 shows apps 1 to 3, row 4 apps 4 to 6, row 7 apps 7 to 9, and
     * rows 2, 3, 5, 6, 8 and 9 are hidden.
     */
    private class ExitAppAdapter extends BaseAdapter {

        LayoutInflater inflater;

        ArrayList<AppInfo> apps;

        /**
         * These view fields are overwritten whenever a row is bound, so they point at the most
         * recently bound row, not at any particular one.
         */
        TextView categoryName;

        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        ImageView icon4;

        LinearLayout app1Layout;
        LinearLayout app2Layout;
        LinearLayout app3Layout;

        TextView title1;
        TextView title2;
        TextView title3;
        TextView title4;

        ImageView download1;
        ImageView download2;
        ImageView download3;
        ImageView download4;

        /**
         * The activity passed to the constructor, used to start the store page.
         */
        Context context;


        /**
         * Header text for the grouped rows, indexed by (position - 1) / 3; row 1 uses index 0, row
         * 4 uses index 1, and so on, wrapping round after six groups.
         */
        String categoryNames[] = new String[]{
                "Must have Apps",
                "Daily 3 Apps",
                "New Apps",
                "Top Apps",
                "Popular Apps",
                "Apps for Fun"
        };

        public ExitAppAdapter(ArrayList<AppInfo> apps, FragmentActivity activity) {
            this.context = activity;
            this.apps = apps;
        }

        /**
         * Posts the clicked app's package, this app's own package and the status click to a second
         * encrypted endpoint; a reply is only logged, and a failure is logged without its message.
         */
        private void reportClick(String packageName, Context ctx) {

            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("PackageName", packageName);
                jsonBody.put("AppPackageName", ctx.getPackageName());
                jsonBody.put("Status", "click");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = Decryptor.decrypt("715BDC11CCC25A10565CBD6CAAB666DE4610FC79F168ED547B6F23BDD94695DA6EE8ECC437033EBD7F8F3495FFC09AA725AD2B01697249BA9BC3E3AE449D3A7E63657D9BDA36226B8E48BD2BA78B2B7E");


            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject res) {
                    Log.i("res==>", "send successfully...");
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("e==>", " --error-- ");
                }

            });

            // Same 500000 ms timeout and single retry as the list request.
            jsonReq.setRetryPolicy(
                    new DefaultRetryPolicy(
                            500000,
                            1,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );

            // Unlike loadApps, the queue here uses the context passed in, which openApp supplies
            // from getActivity.
            Volley.newRequestQueue(ctx).add(jsonReq);
        }

        /**
         * Opens the Play Store details page for the app at position, then reports the click; an
         * exception from startActivity skips the report.
         */
        public void openApp(int position) {

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(
                            String.format("https://play.google.com/store/apps/details?id=" + apps.get(position).getPackageName())
                    )
            );

            context.startActivity(intent);

            reportClick(apps.get(position).getPackageName(), getActivity());
        }

        /**
         * Binds the apps at position, position + 1 and position + 2 to the row's three slots, so
         * it needs position + 2 < apps.size(), which getView checks first. It also assigns
         * categoryName, which getView styles right after the call.
         */
        public void bindItem(View itemView, final int position) {


            // The first slot pairs app1Layout with icon2, title2 and download2; the numbering is
            // offset by one from the banner row's views.
            app1Layout = (LinearLayout) itemView.findViewById(R.id.rel_app1);
            app2Layout = (LinearLayout) itemView.findViewById(R.id.rel_app2);
            app3Layout = (LinearLayout) itemView.findViewById(R.id.rel_app3);

            icon2 = (ImageView) itemView.findViewById(R.id.icon2);
            icon3 = (ImageView) itemView.findViewById(R.id.icon3);
            icon4 = (ImageView) itemView.findViewById(R.id.icon4);
            categoryName = (TextView) itemView.findViewById(R.id.category_name);


            title2 = (TextView) itemView.findViewById(R.id.title2);
            title3 = (TextView) itemView.findViewById(R.id.title3);
            title4 = (TextView) itemView.findViewById(R.id.title4);


            download2 = (ImageView) itemView.findViewById(R.id.download2);
            download3 = (ImageView) itemView.findViewById(R.id.download3);
            download4 = (ImageView) itemView.findViewById(R.id.download4);


            // Picasso loads each icon URL asynchronously into its view.
            Picasso.with(getActivity()).load(apps.get(position).getAppIcon()).into(icon2);
            Picasso.with(getActivity()).load(apps.get(position + 1).getAppIcon()).into(icon3);
            Picasso.with(getActivity()).load(apps.get(position + 2).getAppIcon()).into(icon4);

            Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeue Light.ttf");

            title2.setTypeface(myTypeface);
            title3.setTypeface(myTypeface);
            title4.setTypeface(myTypeface);

            // Concatenating with an empty string turns a null name into the text null.
            title2.setText("" + apps.get(position).getAppName());
            title3.setText("" + apps.get(position + 1).getAppName());
            title4.setText("" + apps.get(position + 2).getAppName());

            // Each slot's layout and its download button open the same app; the listeners capture
            // the final position.
            app1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(position);
                }
            });
            app2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(position + 1);
                }
            });
            app3Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(position + 2);
                }
            });


            download2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(position);
                }
            });

            download3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(position + 1);
                }
            });

            download4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(position + 2);
                }
            });


        }


        /**
         * One row per app, although the grouped rows display three apps each.
         */
        @Override
        public int getCount() {
            return apps.size();
        }

        /**
         * Returns the position itself, not the AppInfo.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * convertView is ignored and a new view is inflated for every row, so no state carries
         * over from recycled rows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View itemView = null;

            inflater = LayoutInflater.from(getActivity());

            // Row 0 shows the first app large, using its banner image rather than its icon.
            if (position == 0) {
                itemView = inflater.inflate(R.layout.home_list_item, parent, false);

                RelativeLayout downLayout = (RelativeLayout) itemView.findViewById(R.id.down_lay);

                icon1 = (ImageView) itemView.findViewById(R.id.icon1);
                title1 = (TextView) itemView.findViewById(R.id.title1);
                download1 = (ImageView) itemView.findViewById(R.id.download1);

                Picasso.with(getActivity()).load(apps.get(position).getAppBanner()).into(icon1);

                Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeue Light.ttf");

                title1.setTypeface(myTypeface);

                title1.setText("" + apps.get(position).getAppName());

                // Not focusable, so the button inside the list row does not take focus away from
                // the row.
                download1.setFocusable(false);

                download1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApp(position);
                    }
                });

                // The down_lay area opens the same app as the download button.
                downLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApp(position);
                    }
                });


            } else {

                // With 5 apps, row 4 passes (4 - 1) % 3 == 0 but fails 4 + 2 < 5, so it is
                // collapsed instead of grouped.
                itemView = inflater.inflate(R.layout.first_list_item, parent, false);

                // Rows 1, 4, 7, ... show the next three apps under a category header; the rest are collapsed.
                if ((position - 1) % 3 == 0 && (position + 2) < apps.size()) {

                    // Must come before the header lines, because bindItem is what assigns
                    // categoryName from this row's view.
                    bindItem(itemView, position);

                    // Row 19 gives ((19 - 1) / 3) % 6 = 0, so it shows the first header again.
                    Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeue Light.ttf");
                    categoryName.setTypeface(myTypeface);

                    // Past the sixth group the headers start again from the first.
                    categoryName.setText(categoryNames[((position - 1) / 3) % categoryNames.length]);

                } else {

                    // INVISIBLE still reserves space, so the height is also cut to 1 pixel; the
                    // layout params exist because inflate was given the parent.
                    itemView.setVisibility(View.INVISIBLE);

                    itemView.getLayoutParams().height = 1;

                }
            }

            return itemView;
        }


    }

}
