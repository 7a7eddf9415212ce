/*
 * Static helpers: turning a JSON file listing into DataMp3 models, reading string arrays from a
 * resources-shaped JSON object, fetching a URL body as text, formatting byte counts and durations,
 * and checking installed packages, network state and screen width. The JSON readers catch parse
 * errors and return what they gathered instead of throwing. installedApps and getScreenWidth read
 * the static context set by the constructor, so a JsonUtils must be constructed before either is
 * called.
 */
package com.fennorex.syech.business;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.fennorex.syech.models.DataMp3;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.Period;
import org.joda.time.format.ISOPeriodFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Static, so the context of the last constructed instance serves every static method; it is
     * null until a constructor has run.
     */
    private static Context _context;

    public JsonUtils(Context context){
        _context = context;
    }

    /**
     * Needs the top-level keys "d1", "dir" and "files"; if one is missing, the outer catch fires
     * before the loop and an empty list comes back. Each file object needs "name", or that entry
     * alone is dropped by the inner catch. Every model gets the same link, base plus dir, without
     * the file name.
     */
    public static List<DataMp3> getJsonArrayMp3(String result){

        List<DataMp3> models = new ArrayList<>();
        String base_uri = "";
        String dir_uri = "";
        JSONArray links;
        try {

            JSONObject json = new JSONObject(result);

            base_uri = json.getString("d1");
            dir_uri = json.getString("dir");
            links = json.getJSONArray("files");

            for(int x = 0;x < links.length();x++){
                Log.e("tesssxx", links.getString(x));
                try{
                    DataMp3 mp3 = new DataMp3();
                    JSONObject obj = (JSONObject) links.get(x);
                    // For the fallback below, a name of "Track01.MP3" gives the title "track01".
                    try{
                        mp3.setTitle(obj.getString("title"));
                    }catch (JSONException e){
                        e.printStackTrace();
                        // no title given: derive it from the file name
                        mp3.setTitle(obj.getString("name").toLowerCase().replace(".mp3", ""));
                    }

                    mp3.setName(obj.getString("name"));
                    mp3.setLink(base_uri + dir_uri);

                    // Format, size, length and mtime each have their own catch, so a missing one
                    // leaves only that field unset.
                    try{
                        mp3.setFormat(obj.getString("format"));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    try{
                        // The byte count arrives as a string, e.g. "5242880", and is stored as "5
                        // MB"; a non-numeric value is skipped like a missing one.
                        mp3.setSize(bytesIntoHumanReadable(Long.parseLong(obj.getString("size"))));
                    }catch (JSONException | NumberFormatException e){
                        e.printStackTrace();
                    }

                    try{
                        mp3.setLength(obj.getString("length"));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    try{
                        mp3.setMtime(obj.getString("mtime"));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    models.add(mp3);
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return models;
    }

    private static final long KILOBYTE = 1024L;
    private static final long MEGABYTE = KILOBYTE * 1024L;
    private static final long GIGABYTE = MEGABYTE * 1024L;
    private static final long TERABYTE = GIGABYTE * 1024L;

    /**
     * Uses the largest binary unit not above the value with integer division, so results truncate:
     * 1536 gives "1 KB" and 1048575 gives "1023 KB". Only negative input reaches the last branch,
     * e.g. "-5 Bytes".
     */
    public static String bytesIntoHumanReadable(long bytes) {
        if (bytes >= 0 && bytes < KILOBYTE) {
            return bytes + " B";

        } else if (bytes >= KILOBYTE && bytes < MEGABYTE) {
            return (bytes / KILOBYTE) + " KB";

        } else if (bytes >= MEGABYTE && bytes < GIGABYTE) {
            return (bytes / MEGABYTE) + " MB";

        } else if (bytes >= GIGABYTE && bytes < TERABYTE) {
            return (bytes / GIGABYTE) + " GB";

        } else if (bytes >= TERABYTE) {
            return (bytes / TERABYTE) + " TB";

        } else {
            return bytes + " Bytes";
        }
    }

    /**
     * An ISO 8601 duration such as "PT1H2M5S" becomes 3725 seconds and then "1:02:05"; any
     * exception while parsing or converting gives "00:00".
     */
    private static String getDuration(String string) {

        try {

            Period period = ISOPeriodFormat.standard().parsePeriod(string);
            long seconds = period.toStandardSeconds().getSeconds();

            return secondsToString(seconds);

        } catch (Exception ex) {
            return "00:00";
        }
    }


    /**
     * Example 3725: minutes 62, hours 1, then seconds 3725-3720=5 and minutes 62-60=2, giving
     * "1:02:05". Hours appear only when non-zero and are unpadded; minutes and seconds are padded,
     * so 65 gives "01:05".
     */
    static String secondsToString(long times) {

        String formatedTime = "";

        int seconds = (int) times;
        int minutes = seconds / 60;
        int hours = minutes / 60;

        seconds = seconds - (minutes * 60);
        minutes = minutes - (hours * 60);

        if (hours > 0)
            formatedTime += String.valueOf(hours) + ":";

        formatedTime += (minutes < 10) ? "0" + minutes : minutes + "";
        formatedTime += ":";
        formatedTime += (seconds < 10) ? "0" + seconds : seconds + "";

        return formatedTime;
    }

    /**
     * Appends every "item" string from each resources.array entry whose "-name" equals type
     * exactly, joining several matches in document order; a JSON error stops the walk and returns
     * what was gathered.
     */
    public static ArrayList<String> getJsonArray(String json, String type){
        ArrayList<String> skuList = new ArrayList<>();
        String nameType = "";

        try {
            JSONArray array = new JSONObject(json).getJSONObject("resources").getJSONArray("array");
            for(int x=0; x<array.length(); x++){
                JSONObject plyArray = array.getJSONObject(x);
                nameType = plyArray.getString("-name");

                if(nameType.equals(type)){
                    JSONArray itemAry = plyArray.getJSONArray("item");
                    for(int i=0; i<itemAry.length(); i++){
                        skuList.add(itemAry.getString(i));

                        Log.e("tesss", itemAry.getString(i));
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return skuList;
    }

    /**
     * Returns the body only for HTTP 200, decoded with the platform default charset; any other
     * status or exception gives null, and the connection is released in finally.
     */
    public static String getJSONString(String url){
        HttpURLConnection c = null;
        String jsonString = null;

        try {
            URL u = new URL(url);
            c = (HttpURLConnection) u.openConnection();

            if (c.getResponseCode() == 200) {

                InputStream content = c.getInputStream();

                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int nRead;

                while ((nRead = content.read()) != -1) {
                    buffer.write(nRead);
                }

                byte[] jsonBytes = buffer.toByteArray();
                jsonString = new String(jsonBytes);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            if (c != null)
                c.disconnect();
        }

        return jsonString;
    }

    /**
     * True when a package named exactly appsName is installed without FLAG_SYSTEM; system packages
     * never match. The loop logs each non-system package and does not stop at a match.
     */
    public static boolean installedApps(final String appsName){
        boolean found = false;
        PackageManager pm = _context.getPackageManager();
        List packages = pm.getInstalledPackages(0);
        for (int i=0; i<packages.size(); i++) {
            PackageInfo p = (PackageInfo) packages.get(i);
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ) {
                String appsName1 = p.packageName;
                Log.e("App \u2116 " + Integer.toString(i), appsName1);
                if (appsName.equals(appsName1)) {
                    found = true;
                }
            }
        }

        return found;
    }

    /**
     * True once any reported network is CONNECTED; no manager or a null list gives false.
     */
    public static boolean isNetworkAvailable(Activity context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null){
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Width in pixels of the default display, read with the deprecated getters.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(){
        WindowManager w = ((WindowManager) _context.getSystemService(Context.WINDOW_SERVICE));
        Display d = w.getDefaultDisplay();

        Point size = new Point();
        size.x = d.getWidth();
        size.y = d.getHeight();

        return size.x;
    }

}
