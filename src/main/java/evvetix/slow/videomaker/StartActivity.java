/*
 * Serves as a launch screen. It requests storage write access, shows a no-internet view when
 * offline, and fills a grid of promoted apps that open their store page on tap. onCreate seeds
 * appList from AppItem.getStaticList() when a network is available, then starts FetchAppsTask.
 * When online, that task posts this package's name to a server and appends each entry of the
 * returned "app_list" JSON array to the same appList. It then builds the grid on the UI thread
 * only if the list is non-empty. goNext and privacy_policy each take a View, the shape Android
 * requires for click handlers named in a layout.
 */
package evvetix.slow.videomaker;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import unnamed.AppGridAdapter;
import unnamed.AppItem;

public class StartActivity extends FragmentActivity {
    private static final String TAG = StartActivity.class
            .getSimpleName();
    GridView adGrid;
    boolean flag = false;
    /**
     * Shared between the seeding in onCreate, the background fetch that appends to it, and the
     * grid adapter and click handler that read it.
     */
    ArrayList<AppItem> appList = new ArrayList<AppItem>();
    private LayoutInflater inflater;
    private DisplayMetrics metrics;
    Context context;
    boolean startedFlag = false;


    /**
     * Opens the main screen while leaving this one on the back stack.
     */
    public void goNext(View v) {
        Intent i = new Intent(StartActivity.this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Sends a form-encoded POST with a single pair, "pid" set to this app's package name, and
     * parses the response as JSON. For a reply
     * {"app_list":[{"app_name":…,"package_name":…,"app_icon":…}]} it appends one AppItem per
     * element. Errors at each step are printed rather than rethrown, and the final catch of
     * Exception stops everything else, so a failed fetch leaves appList with whatever it held
     * before.
     */
    public void fetchAppList() {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost;
        try {
            httppost = new HttpPost(
                    "http://apps.example/www/app_list.php");

            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("pid", getPackageName()));

            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Execute HTTP Post Request
            HttpResponse response;
            try {
                response = httpclient.execute(httppost);
            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            // EntityUtils reads the whole response body into one string using the entity's
            // character set.
            String responseData = EntityUtils.toString(response.getEntity());
            Log.w("msg", responseData);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(responseData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // getJSONArray throws JSONException when the key is missing; that is caught by the
            // outer handler and ends the fetch.
            JSONArray jArry = jsonObject.getJSONArray("app_list");
            for (int i = 0; i < jArry.length(); i++) {
                JSONObject jobj = jArry.getJSONObject(i);
                String appName = jobj.getString("app_name");
                String appPackage = jobj.getString("package_name");
                String appIcon = jobj.getString("app_icon");
                AppItem appObj = new AppItem();
                appObj.setName(appName);
                appObj.setPackage(appPackage);
                appObj.setIcon(appIcon);
                appList.add(appObj);

            }


        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches off the UI thread and then shows the grid. doInBackground always returns null, so
     * showAppGrid works only from appList.
     */
    class FetchAppsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... param) {

            if (isNetworkAvailable()) {
                fetchAppList();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showAppGrid(result);
        }

        protected void showAppGrid(String result) {
            // With an empty list the grid is never looked up or given an adapter, so it stays
            // empty.
            if (appList.size() > 0) {
                AppGridAdapter adapter = new AppGridAdapter(
                        StartActivity.this, appList, 0);
                adGrid = (GridView) findViewById(R.id.adGrid);
                adGrid.setAdapter(adapter);
                adGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {
                        // Every listed app, the only one included, opens in the store.
                        if (appList.size() > 0) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id="
                                                + appList.get(pos).getPackageId())));
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + appList.get(pos).getPackageId())));
                            }
                        }
                    }
                });

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * True only when an active network exists and reports itself connected. It is called both on
     * the UI thread in onCreate and on the background thread in the task.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * System.exit ends the whole process, not just this activity.
     */
    @Override
    public void onBackPressed() {
        System.exit(0);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        context = this;

        metrics = new DisplayMetrics();

        // Request code 112 ties this request to the matching case in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
        } else {

        }
        // Fills metrics with the default display's size and density.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Offline, appList stays the empty list created with the field, and the no-internet view
        // is shown instead.
        if (isNetworkAvailable()) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            appList = AppItem.getStaticList();
        } else {
            findViewById(R.id.nointernet).setVisibility(View.VISIBLE);
        }
        // Started whether or not a network is available. Offline, doInBackground skips the fetch
        // and the empty list leaves the grid unset.
        new FetchAppsTask().execute("http://apps.example/www/app_list.php");

    }

    /**
     * A denied write permission is requested again from here, so the prompt comes back for as long
     * as the permission is not granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 112:
                boolean permissionFlag = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!permissionFlag) {
                    ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);

                } else {

                }
                break;

        }
    }

    /**
     * Opens the privacy policy page in whatever app handles a web view intent.
     */
    public void privacy_policy(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/privacy-policy.html")));
    }

}
