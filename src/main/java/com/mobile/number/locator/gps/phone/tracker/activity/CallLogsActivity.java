/*
 * Lists the device's call log on one screen. A CursorLoader queries the call log provider, and
 * onLoadFinished hands the cursor to LoadCallLogsTask. That task copies each row into a
 * CallLogEntry off the main thread, then replaces callLogs, sorts it and calls showCallLogs.
 * callLogs is the one list shared by the activity, the task and CallLogAdapter, so the adapter
 * always shows what the last import left. Tapping a row opens the dialer with its number, and a
 * long press offers deleting that number's entries from the provider or copying the number; the
 * screen also loads a banner ad and wires a back and a more-apps button.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobile.number.locator.gps.phone.tracker.model.CallLogEntry;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Implements the raw LoaderCallbacks, so the loader's result arrives as an Object and is cast to a
 * Cursor in onLoadFinished.
 */
public class CallLogsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks
{
    RecyclerView recyclerView;
    CallLogAdapter adapter;
    /**
     * Shared by the activity, the adapter and LoadCallLogsTask. It is cleared, refilled and
     * trimmed in place and never reassigned, so the adapter's reference stays valid across
     * imports.
     */
    List<CallLogEntry> callLogs;
    LinearLayout noContactsLayout;
    LinearLayout callLogsLayout;
    /**
     * Created by LoadCallLogsTask.onPreExecute and dismissed by showCallLogs, so it is null until
     * the first import starts.
     */
    private ProgressDialog progressDialog;

    public CallLogsActivity()
    {
        // Starting with an empty list lets onResume and getItemCount run before any import has
        // finished.
        this.callLogs = new ArrayList<CallLogEntry>();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Each finished load starts a new import that replaces the whole list. This includes
        // reloads that the CursorLoader makes when the call log content changes.
        importCallLogs(loader, (Cursor) data);
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_call_logs);
        // Called after setContentView, because it looks up adView1 in the layout that was just
        // set.
        loadBannerAd(this);
        this.recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        this.callLogsLayout = (LinearLayout)findViewById(R.id.layoutcalllogs);
        this.noContactsLayout = (LinearLayout)findViewById(R.id.layoutnocontacts);
        // Hidden here. onResume then shows it for as long as callLogs is still empty.
        this.noContactsLayout.setVisibility(View.GONE);
        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView iv_moreapp = (ImageView) findViewById(R.id.iv_moreapp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The more-apps screen opens only while the AppConfig flag is on; any error it
                    // throws is printed and ignored.
                    if (AppConfig.moreAppsEnabled) {
                        AdHelper.showMoreApps(CallLogsActivity.this);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        // The query starts last, after the views that showCallLogs will touch have been found.
        this.startLoader();
    }

    private void startLoader() {
        Log.d("CallLog", "initialize()");
        Log.d("CallLog", "initialize() >> initialise loader");
        try {
            // Id 1 must match the case in onCreateLoader; any other id yields a null loader.
            // restartLoader queries afresh each time the screen is made; the loader owns the cursor.
            this.getLoaderManager().restartLoader(1, (Bundle)null, (LoaderManager.LoaderCallbacks)this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the loader for id 1: a CursorLoader over every call log column, with no filter and
     * the provider's default order. The sort in LoadCallLogsTask decides the order that is shown.
     */
    public Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {
        Log.d("CallLog", "onCreateLoader() >> loaderID : " + id);
        Loader<Cursor> loader = null;
        switch (id) {
            case 1: {
                loader = new CursorLoader(this, CallLog.Calls.CONTENT_URI, null, null, null, null);
                break;
            }
        }
        return loader;
    }

    /**
     * Runs on the main thread and leaves all row reading to LoadCallLogsTask. If starting the task
     * throws, the progress dialog is dismissed when it is showing.
     */
    public void importCallLogs(final Loader<Cursor> loader, final Cursor cursor) {
        try {
            // The cursor is handed to the task; the loader closes it when it is replaced.
            new LoadCallLogsTask(cursor).execute(new Void[0]);
        }
        catch (Exception e) {
            e.printStackTrace();
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Only logs. The activity keeps no reference to the cursor; the running task holds it.
     */
    public void onLoaderReset(final Loader loader) {
        Log.d("CallLog", "onLoaderReset()");
    }

    /**
     * Called once per finished import. It picks the empty or list layout by size, closes the
     * progress dialog and builds a fresh adapter over callLogs, so each import rebinds the whole
     * list.
     */
    private void showCallLogs() {

        Log.e("calllog", String.valueOf(this.callLogs.size()));
        if (this.callLogs.size() == 0) {
            this.noContactsLayout.setVisibility(View.VISIBLE);
            this.callLogsLayout.setVisibility(View.GONE);
        } else {
            this.noContactsLayout.setVisibility(View.GONE);
            this.callLogsLayout.setVisibility(View.VISIBLE);
        }
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.adapter = new CallLogAdapter(this, this.callLogs);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setAdapter((RecyclerView.Adapter)this.adapter);
    }
    /**
     * Repeats the empty/list switch on every return to the screen. If the import has not finished
     * yet, the list is still empty and the empty layout shows until showCallLogs runs.
     */
    protected void onResume() {
        super.onResume();

        if (this.callLogs.size() == 0) {
            this.noContactsLayout.setVisibility(View.VISIBLE);
            this.callLogsLayout.setVisibility(View.GONE);
        } else {
            this.noContactsLayout.setVisibility(View.GONE);
            this.callLogsLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Requests a banner for adView1 and shows the view only once an ad loads, hiding it when
     * loading fails. Any exception, such as one from a missing view, is printed and ignored.
     */
    public void loadBannerAd(Activity context) {
        try {
            final AdView mAdView = (AdView)context.findViewById(R.id.adView1);
            // Each id passed to addTestDevice makes requests from that device be served test ads.
            final AdRequest ad = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("0E901AE32DC6DB6273A994FD95B74A13").addTestDevice("FC0A73480AD5F322718D6727EC437766").addTestDevice("FC0A73480AD5F322718D6727EC437766").addTestDevice("2EF1CAC376DF57B837001DDA3BDA64D8").addTestDevice("2033A863A5D7D1A3517B37445B685675").addTestDevice("A2BFB66C454550C5AD9422505F53BA39").addTestDevice("80CD16808DAB62FE16E32CAC00EF0953").addTestDevice("74787213CBDC03CEFED445EF306E7E85").addTestDevice("77DCF04A1E996B34360C3A579D795B3F").addTestDevice("0DA0C97B7E34F5EA478A29F58FE85D89").addTestDevice("9680F9457176721DA9FA96D11326D117").addTestDevice("53AC93A1198DF2A328A67CC77CDD21B3").addTestDevice("8A94CA9171022196B0608087C0B988E1").addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6").addTestDevice("35653FEFADC7EC9C6E4969F2E13AAF9A").addTestDevice("663766D025507419DFE37130505DEFA4").addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99").addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E").addTestDevice("E1FEAE2AA54376825DF21134BE035F56").addTestDevice("2D80C64CEF50B04CD53A9C28E8D07759").addTestDevice("A170654994FDE7353429C73EDCD451D5").addTestDevice("731092BE107A1973DE1A8BC71EF3699F").addTestDevice("1123E62C973C9D5A60A0E5D5256B0E14").addTestDevice("2033A863A5D7D1A3517B37445B685675").addTestDevice("B94B4A9282204063BBAAA185A6C91CC9").addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E").addTestDevice("E1FEAE2AA54376825DF21134BE035F56").addTestDevice("AFBF65ED7D7A66AB3E872F8601F777E1").addTestDevice("9680F9457176721DA9FA96D11326D117").addTestDevice("E738D0F5077D6E357DC36807D15C3E65").addTestDevice("80CD16808DAB62FE16E32CAC00EF0953").addTestDevice("D4A6DA78E335E9371482B3CAC08EE29A").addTestDevice("D69251176DC39EDF31AC2361D8B7E86E").addTestDevice("1B9CCFD3C194BF822F0654EF9DBAB895").addTestDevice("F9701196F3115D65D5AFA961BDCE26EE").addTestDevice("0E84262E34377D2F76B881E5077E9E4F").addTestDevice("EEA9DCECBB0B6E25B0901635CFC77799").addTestDevice("6F18D10DA0DD85B03ECC0476F6FE7B87").addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16").addTestDevice("230bb963b2655b0d5e7873e216d9c2ba").addTestDevice("51DA1E0EF04EE367C6F04190042028AC").addTestDevice("E5C66857DC9A61C466D570475B2E8A23").build();
            mAdView.loadAd(ad);
            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("onadfaild", "onadfaild");
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("onadload", "onadload");
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Binds callLogs rows into calllog_row views. It reads the activity's list directly rather
     * than its entries field; both refer to the list that showCallLogs passes in.
     */
    public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.CallLogViewHolder>
    {
        private List<CallLogEntry> entries;
        CallLogEntry currentEntry;
        Context context;
        /**
         * Holds the last bound position. The click handlers below use the bind parameter, which
         * shadows this field.
         */
        int position;

        public CallLogAdapter(final Context context, final List<CallLogEntry> entries) {
            this.entries = entries;
            this.context = context;
        }

        @Override
        public CallLogViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new CallLogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.calllog_row, parent, false));
        }

        @Override
        public void onBindViewHolder(final CallLogViewHolder callLogViewHolder, final int position) {
            this.position = position;

            this.currentEntry = CallLogsActivity.this.callLogs.get(position);
            if (this.currentEntry.getName()==null || this.currentEntry.getName().equalsIgnoreCase("")) {

                callLogViewHolder.nameText.setText(this.currentEntry.getNumber());
            }else {

                callLogViewHolder.nameText.setText(this.currentEntry.getName());
            }

            callLogViewHolder.timeText.setText(this.currentEntry.getDate());

            // Shows the duration as stored plus a seconds suffix, so "42" becomes "42s".
            callLogViewHolder.durationText.setText(this.currentEntry.getDuration() + "s");
            // LoadCallLogsTask gives a null type for any type code other than 1, 2 or 3, and a
            // null type hides the icon. Each of the three known labels picks its own drawable.
            if (this.currentEntry.getType() != null) {
                if (this.currentEntry.getType().equalsIgnoreCase("Incoming")) {
                    callLogViewHolder.typeImage.setImageResource(R.drawable.incomming);
                }
                if (this.currentEntry.getType().equalsIgnoreCase("Outgoing")) {
                    callLogViewHolder.typeImage.setImageResource(R.drawable.outgoing);
                }
                if (this.currentEntry.getType().equalsIgnoreCase("Missed")) {
                    callLogViewHolder.typeImage.setImageResource(R.drawable.misscall);
                }
                callLogViewHolder.typeImage.setVisibility(View.VISIBLE);
            }
            else {
                callLogViewHolder.typeImage.setVisibility(View.GONE);
            }
            // A long press offers Delete at index 0 and Copy at index 1; which is the index of the
            // chosen item.
            callLogViewHolder.clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CallLogsActivity.this);
                    builder.setTitle("Select Option");
                    builder.setItems((CharSequence[])new String[] { "Delete", "Copy" }, (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                            // The entry is looked up again when the option is chosen, using the
                            // position captured at bind time.
                            CallLogEntry entry = CallLogsActivity.this.callLogs.get(position);
                            switch (which) {
                                case 0: {
                                    entry.getNumber();
                                    // The row leaves the on-screen list even when
                                    // deleteFromCallLog skips the provider delete for lack of
                                    // permission.
                                    deleteFromCallLog(entry.getNumber());
                                    CallLogsActivity.this.callLogs.remove(position);
                                    Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                                    // A full refresh rebinds every row, so after the removal each
                                    // click handler captures a position that matches callLogs
                                    // again.
                                    CallLogAdapter.this.notifyDataSetChanged();
                                    // Deleting the last row swaps in the empty layout, the same
                                    // way showCallLogs does after a load.
                                    if (CallLogsActivity.this.callLogs.size() == 0) {
                                        CallLogsActivity.this.noContactsLayout.setVisibility(View.VISIBLE);
                                        CallLogsActivity.this.callLogsLayout.setVisibility(View.GONE);
                                    } else {
                                        CallLogsActivity.this.noContactsLayout.setVisibility(View.GONE);
                                        CallLogsActivity.this.callLogsLayout.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                }
                                case 1: {
                                    // "clipboard" is the Context.CLIPBOARD_SERVICE name. Only the
                                    // bare number is copied.
                                    final ClipboardManager clipboard = (ClipboardManager)context.getSystemService("clipboard");
                                    final ClipData primaryClip = ClipData.newPlainText("label", entry.getNumber());
                                    clipboard.setPrimaryClip(primaryClip);
                                    Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        }
                    });
                    builder.create().show();
                    return true;
                }
            });
            // A tap opens the dialer with the number filled in; ACTION_DIAL does not place the
            // call itself.
            callLogViewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    final CallLogEntry callLogEntry = CallLogsActivity.this.callLogs.get(position);
                    final Intent intent = new Intent("android.intent.action.DIAL");
                    // For example, number 12345 gives the URI tel:12345.
                    intent.setData(Uri.parse("tel:" + callLogEntry.getNumber()));
                    CallLogAdapter.this.context.startActivity(intent);
                    Log.d("positon_name", callLogEntry.getNumber() + "");
                    Log.d("positon_position", position + "");
                }
            });
            Log.d("positon", position + "");
            Log.d("positon_name", this.currentEntry.getNumber() + "");
        }

        @Override
        public int getItemCount() {
            return CallLogsActivity.this.callLogs.size();
        }

        /**
         * Deletes every call log row whose number matches exactly, but only when WRITE_CALL_LOG is
         * granted; without it nothing in the provider changes. The number is passed as the bound
         * argument of the NUMBER=? clause.
         */
        public void deleteFromCallLog(final String number) {
            final Uri contentUri = CallLog.Calls.CONTENT_URI;
            final String selection = "NUMBER=" + number;
            Log.d("deleted numer", selection);
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_CALL_LOG")
                    == PackageManager.PERMISSION_GRANTED) {
                this.context.getContentResolver().delete(contentUri, "NUMBER=?", new String[] { String.valueOf(number) });
            }
        }

        /**
         * Holds a row's views. They are found once when the row is inflated and reused on each
         * bind.
         */
        public class CallLogViewHolder extends RecyclerView.ViewHolder
        {
            public TextView nameText;
            public TextView timeText;
            ImageView typeImage;
            public TextView durationText;
            public LinearLayout clickLayout;

            public CallLogViewHolder(View itemView) {
                super(itemView);
                this.nameText = (TextView)itemView.findViewById(R.id.id_name);
                this.timeText = (TextView)itemView.findViewById(R.id.id_time);
                this.typeImage = (ImageView)itemView.findViewById(R.id.id_type);
                this.durationText = (TextView)itemView.findViewById(R.id.id_duration);
                clickLayout = (LinearLayout)itemView.findViewById(R.id.clicklayout);
            }
        }
    }
    /**
     * Copies every cursor row on a background thread. On the main thread it then puts the rows in
     * callLogs in place of the last load, sorts the list and shows it.
     */
    private class LoadCallLogsTask extends AsyncTask<Void, Integer, Void>
    {
        /**
         * Counts the rows copied so far and is sent as progress after each row.
         */
        int importedCount;
        Cursor cursor;
        /**
         * Filled on the background thread and handed to callLogs only in onPostExecute, so the
         * shown list never changes while rows are being read.
         */
        List<CallLogEntry> rows = new ArrayList<CallLogEntry>();

        public LoadCallLogsTask(final Cursor cursor) {
            this.importedCount = 0;
            this.cursor = cursor;
        }

        /**
         * Runs on the main thread before any reading starts. The bar's maximum is the cursor's row
         * count, the bar stays indeterminate until the first row is reported, and the dialog
         * cannot be cancelled.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            CallLogsActivity.this.progressDialog = new ProgressDialog(CallLogsActivity.this);
            CallLogsActivity.this.progressDialog.setMessage("Importing Call Logs...");
            CallLogsActivity.this.progressDialog.setIndeterminate(true);
            CallLogsActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            CallLogsActivity.this.progressDialog.setCancelable(false);
            CallLogsActivity.this.progressDialog.setMax(this.cursor.getCount());
            CallLogsActivity.this.progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The first report switches the bar to determinate. For example, 120 rows give a
            // maximum of 120, and after the 30th row the bar shows 30 of 120.
            CallLogsActivity.this.progressDialog.setIndeterminate(false);
            CallLogsActivity.this.progressDialog.setProgress(values[0]);
        }

        @Override
        protected Void doInBackground(final Void... params) {
            final int nameIndex = this.cursor.getColumnIndex("name");
            final int numberIndex = this.cursor.getColumnIndex("number");
            final int typeIndex = this.cursor.getColumnIndex("type");
            this.cursor.getColumnIndex("date");
            final int dateIndex = this.cursor.getColumnIndex("date");
            final int durationIndex = this.cursor.getColumnIndex("duration");
            while (this.cursor.moveToNext()) {
                final String name = this.cursor.getString(nameIndex);
                final String number = this.cursor.getString(numberIndex);
                final String typeValue = this.cursor.getString(typeIndex);
                this.cursor.getString(dateIndex);
                final String duration = this.cursor.getString(durationIndex);
                final long timeMillis = this.cursor.getLong(dateIndex);
                // Formats the date in the default locale and time zone. The raw timeMillis is kept
                // as well, because the sort compares that value, not the text.
                final String date = new SimpleDateFormat("dd/MM/yy HH:mm a").format(new Date(timeMillis));
                final String noType = null;
                String type;
                // Type codes 1, 2 and 3 map to the labels the adapter checks, and any other code
                // leaves the type null. For example, "2" becomes Outgoing.
                switch (Integer.parseInt(typeValue)) {
                    case 1: {
                        type = "Incoming";
                        break;
                    }
                    case 2: {
                        type = "Outgoing";
                        break;
                    }
                    case 3: {
                        type = "Missed";
                        break;
                    }
                    default: {
                        type = noType;
                        break;
                    }
                }
                final CallLogEntry entry = new CallLogEntry();
                entry.setName(name);
                entry.setNumber(number);
                entry.setType(type);
                entry.setDate(date);
                entry.setTimeMillis(timeMillis);
                entry.setDuration(duration);
                this.rows.add(entry);
                // The pre-increment sends a count that includes this row, so after the first row
                // the bar shows 1.
                publishProgress(new Integer[] { ++this.importedCount });
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            CallLogsActivity.this.callLogs.clear();
            CallLogsActivity.this.callLogs.addAll(this.rows);
            // The raw Comparator casts both items and passes them to compareByDate.
            Collections.sort(CallLogsActivity.this.callLogs, new Comparator() {
                public int compare(final Object o, final Object o2) {
                    return this.compareByDate((CallLogEntry)o, (CallLogEntry)o2);
                }

                // newest calls first
                public int compareByDate(final CallLogEntry callLogEntry, final CallLogEntry callLogEntry2) {
                    final long firstTime = callLogEntry.getTimeMillis();
                    final long secondTime = callLogEntry2.getTimeMillis();
                    int n;
                    // For example, times 200 and 100 give -1, so the entry at 200, the later call,
                    // comes first. Equal times return 0 and keep their read order, because
                    // Collections.sort is stable.
                    if (firstTime > secondTime) {
                        n = -1;
                    }
                    else if (firstTime < secondTime) {
                        n = 1;
                    }
                    else {
                        n = 0;
                    }
                    return n;
                }
            });
            // showCallLogs also dismisses the progress dialog that onPreExecute opened.
            CallLogsActivity.this.showCallLogs();
        }
    }
}
