/*
 * Shows the phone's contacts in a list with an alphabet index bar. The list comes from lists saved
 * in preferences, or from a background import when either saved list is empty. onCreate hands the
 * contacts and contactNames list objects to ContactAdapter. ContactLoadTask fills its own lists
 * off the main thread, then in onPostExecute appends them to those same objects, sorts, saves and
 * refreshes the adapter. Tapping a row opens the dialer for that number. When the launching intent
 * carries a nonzero "block" extra, the tap instead asks for confirmation and adds the contact to
 * the shared AppConstants.blockedList.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobile.number.locator.gps.phone.tracker.adapter.ContactAdapter;
import com.mobile.number.locator.gps.phone.tracker.model.BlockedContact;
import com.mobile.number.locator.gps.phone.tracker.model.Contact;
import com.mobile.number.locator.gps.phone.tracker.share.AdManager;
import com.mobile.number.locator.gps.phone.tracker.share.AppConstants;
import com.vbappsthree.locate.number.R;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;
import ui.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ContactActivity extends AppCompatActivity {

    ContactAdapter contactAdapter;
    LinearLayout noContactsLayout;
    private String createTableSql = "CREATE TABLE IF NOT EXISTS CONTACTTABLE ( Contact_name VARCHAR2,Contact_number INTEGER );";

    private String truncateTableSql = "TRUNCATE TABLE IF EXISTS CONTACTTABLE;";
    /**
     * Contacts loaded from preferences or appended by the import task. The item click handler
     * reads it by adapter position, so its order must stay the same as contactNames.
     */
    private ArrayList<Contact> contacts;
    /**
     * Display names in step with contacts. After each import both lists are sorted by the same
     * case-insensitive name order, so index i names the same person in each.
     */
    private ArrayList<String> contactNames = new ArrayList<>();
    /**
     * Created by ContactLoadTask.onPreExecute or by onCreateDialog for id 0, and dismissed at the
     * end of finishImport.
     */
    private ProgressDialog progressDialog;

    AdManager prefsHelper;
    /**
     * Text for the import progress dialog. finishImport stores "Refreshing..." in preferences, so
     * after the first import later imports show that instead of the default "Importing
     * Contact...".
     */
    String progressMessage;
    IndexFastScrollRecyclerView contactIndexRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        noContactsLayout = (LinearLayout) findViewById(R.id.layoutnocontacts);
        loadBannerAd(ContactActivity.this);
        prefsHelper = new AdManager(ContactActivity.this);
        ImageView back = (ImageView) findViewById(R.id.back);
        contactIndexRecycler = (IndexFastScrollRecyclerView) findViewById(R.id.fast_scroller_recycler);
        LinearLayout iv_moreapp = (LinearLayout) findViewById(R.id.iv_moreapp);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Refreshes the list. Both lists are emptied and the adapter is told first, because
        // finishImport appends with addAll and would otherwise duplicate every entry.
        iv_moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    contacts.clear();
                    contactNames.clear();
                    contactAdapter.notifyDataSetChanged();

                    new ContactLoadTask().execute();

                } catch (Exception e) {
                    // If clearing or starting the task throws, any progress dialog already built
                    // but hidden is shown again.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    e.printStackTrace();
                }
            }
        });

        contacts = new ArrayList<>();

        // Replaces the empty list created just above with the saved contacts.
        contacts = prefsHelper.getContactList(AppConstants.contactListKey);

        contactNames = prefsHelper.getStringList(AppConstants.contactNameListKey);

        // If either saved list is empty, the data is treated as missing and a full import runs.
        // Both lists are cleared first so the import's appended results don't mix with a partial
        // saved list. The task is started before contactAdapter is assigned below. This works
        // because onPostExecute is posted to the main thread and so runs after onCreate returns.
        if (contacts.size() == 0 || contactNames.size() == 0) {
            contacts.clear();
            contactNames.clear();

            new ContactLoadTask().execute();

        }
        Log.e("size", "" + contacts.size());

        contactIndexRecycler.setLayoutManager(new LinearLayoutManager(this));

        contactAdapter = new ContactAdapter(ContactActivity.this, contactNames, contacts);

        contactIndexRecycler.setAdapter(contactAdapter);


        /*set indext size and color of index bar (small and high) */
        contactIndexRecycler.setIndexTextSize(17);
        // The index bar takes colors as hex strings. The 0.4 transparency and the sizes only style
        // the bar and don't affect which rows are shown.
        contactIndexRecycler.setIndexBarColor("#33334c");
        contactIndexRecycler.setIndexBarCornerRadius(0);
        contactIndexRecycler.setIndexBarTransparentValue((float) 0.4);
        contactIndexRecycler.setIndexbarMargin(0);
        contactIndexRecycler.setIndexbarWidth(45);
        contactIndexRecycler.setPreviewPadding(0);
        contactIndexRecycler.setIndexBarTextColor("#FFFFFF");
        contactIndexRecycler.setIndexBarVisibility(true);
        contactIndexRecycler.setIndexbarHighLateTextColor("#33334c");
        contactIndexRecycler.setIndexBarHighLateTextVisibility(true);


        contactAdapter.setOnItemClickListener(new ContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position indexes contacts directly, so rows must be in the same
                // order as this list.
                final Contact contact = contacts.get(position);
                final BlockedContact blockedContact = new BlockedContact();
                blockedContact.setName(contact.getName());
                blockedContact.setNumber(contact.getNumber());

                // With the "block" extra missing or 0, a tap dials the number. Any other value
                // switches to the block confirmation flow.
                int type = getIntent().getIntExtra("block", 0);
                if (type == 0) {
                    // The dialer opens only when the SIM state is READY. A device without
                    // telephony, or a SIM that is absent or locked, gets a toast instead.
                    if (isSimReady()) {
                        Intent intent = new Intent(Intent.ACTION_DIAL); // it's not ACTION_SEND
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        intent.setData(Uri.parse("tel:" + contact.getNumber()));
                        ContactActivity.this.startActivity(intent);
                    } else {
                        Toast.makeText(ContactActivity.this, "Not Telephony Supported", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    final ConfirmDialog dialog = new ConfirmDialog(ContactActivity.this);
                    dialog.setMessage("Are you sure want to block contact ?");
                    dialog.setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isNewNumber = true;
                            // Stops at the first entry whose number string is exactly equal. The
                            // same number written differently, for example with spaces, counts as
                            // new and is added.
                            for (int i = 0; i < AppConstants.blockedList.size(); i++) {
                                if (blockedContact.getNumber().equals(AppConstants.blockedList.get(i).getNumber())) {
                                    isNewNumber = false;
                                    break;
                                } else {
                                    isNewNumber = true;
                                }
                            }
                            if (isNewNumber) {
                                AppConstants.blockedList.add(blockedContact);
                            } else {
                                Toast.makeText(ContactActivity.this, "Already Blocked", Toast.LENGTH_SHORT).show();
                            }

                            // The blocked list is saved and the activity closes whether or not a
                            // contact was added.
                            MainActivity.adManager.saveBlockList(AppConstants.blockListKey, AppConstants.blockedList);
                            dialog.dismiss();
                            finish();
                        }
                    });

                    dialog.setNegativeButton("No", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private boolean isSimReady() {
        // Returns false when the telephony service is unavailable.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Builds a banner ad request that lists test device ids and loads it into adView1. The
     * listener hides the banner when loading fails and shows it when loading succeeds. Any
     * exception, such as the view missing from the layout, is printed and otherwise ignored, so
     * the screen works without the ad.
     */
    public void loadBannerAd(Activity a) {
        try {
            final AdView mAdView = (AdView) a.findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667")
                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("A24ACB97247D448813F8616E37E3A9CE")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA")
                    .addTestDevice("779EC4F3CB632D60951C1ABC18FFD264")
                    .addTestDevice("0D9AB84EFB9488EA9B734D7EB299C713")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("53AFC2F0E0A397087B0816738E2FF0A6")
                    .addTestDevice("8A9F02BC1EDB4C5EBE1D0C21ADC07C48")
                    .addTestDevice("73D65CA5FDC1BBF213A0888857C3BFDC")
                    .addTestDevice("352ED2EAD3D5CE9C4F268E60A6A03646")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("EC2076EE7F44D56594D251B96C936EB3")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("2D66CEF6187B5B1B0AFA72279ABA0CD1")
                    .addTestDevice("A1053AC92A2A952E30004D024C5A583E")
                    .addTestDevice("73681F769B58860A2D0AAB86C5E3B871")
                    .addTestDevice("118ACA476E4240B54B9224381C73DE1E")
                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("B9827720706462FDAB696DDAA6DB1AC0")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("AF1CC97F042DF7D33D88F1EE0902EB59")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("E7AA6692BB5ED34C2E01ED09A0C3CE54")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("D4C5954CC7FDFFAB296DE4E04FA3D929")
                    .addTestDevice("D672CE925C9A3BDC5FBC21E325F4D59B")
                    .addTestDevice("1B97DF63CEAB6B39ABA88848A39DEC69")
                    .addTestDevice("F9A5D3116B4340B744FADBCEC311C5C5")
                    .addTestDevice("0EB34ABA3257336C86BF948CFCA9E12E")
                    .addTestDevice("EE9EC05E6A496AD0AF05E00AC583762C")
                    .addTestDevice("6F9F979F067D25E2A946EA3CCAC9184A")
                    .addTestDevice("4121DD0F68CBA386B103F0485C64A9FD")
                    .addTestDevice("23d96d5880dc83b8631ae6718f35b3d6")
                    .addTestDevice("516A20CE956B54E84DA83D660E86288D")
                    .addTestDevice("E59C0EEB049C93DDF730EE09D55884CE")
                    .build();


            mAdView.loadAd(adRequest);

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

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0: // we set this to 0
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("waiting 5 minutes..");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }

    // Falls back to a random id when no contact matches the number.
    public static String findContactIdByNumber(String number, Context context) {
        // PhoneLookup's filter URI matches contacts by phone number. The number is URI-encoded so
        // characters such as '+' or '#' survive in the path.
        Uri uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        Random r = new Random();
        long index = r.nextInt();
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone._ID}, null, null,
                null);
        // Each row overwrites index, so when several contacts share the number the last row's _ID
        // is returned. With no rows, the random value stays.
        while (cursor.moveToNext()) {
            index = cursor
                    .getLong(cursor
                            .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));

        }
        cursor.close();
        return String.valueOf(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Imports contacts from the Phone data table. It counts rows for the progress bar, builds a
     * Contact and a name for each row in the background, and merges the results on the main
     * thread.
     */
    private class ContactLoadTask extends AsyncTask<String, Integer, String> {
        int skippedCount = 0;
        int processedCount = 0;
        /**
         * Row count used as the progress bar maximum. It is set in onPreExecute and counted again
         * in importContacts.
         */
        int totalCount;
        // Filled off the main thread, then appended to the shown lists in finishImport.
        ArrayList<Contact> importedContacts = new ArrayList<>();
        ArrayList<String> importedNames = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressMessage = prefsHelper.getString(AppConstants.importMessageKey, "Importing Contact...");
            progressDialog = new ProgressDialog(ContactActivity.this);
            progressDialog.setMessage(progressMessage);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            // Runs a separate query only to count rows, so the bar's maximum is known before the
            // background work starts. This query runs on the main thread.
            Cursor cursor1 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                    null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

            totalCount = cursor1.getCount();
            cursor1.close();
            progressDialog.setMax(totalCount);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

        }

        /**
         * On the first update the bar switches from indeterminate to determinate and shows the
         * processed count. For example, update 50 with a max of 200 shows 50/200.
         */
        protected void updateProgress(Integer... progress) {

            super.onProgressUpdate(progress);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        /**
         * Creates one Contact per phone-number row, sorted by display name, so a person with two
         * numbers gives two entries and two names. Each row also runs a PhoneLookup query through
         * findContactIdByNumber to get an id.
         */
        protected String importContacts(String... params) {
            Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                    null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

            // Counts again from this cursor. The value can differ from the onPreExecute count if
            // contacts changed in between.
            totalCount = cursor.getCount();
            Log.e("TAG", "onPreExecute: " + totalCount);

            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                Contact contact = new Contact();

                contact.setName(name);
                importedNames.add(name);
                contact.setNumber(phoneNumber);

                String contactId = findContactIdByNumber(phoneNumber, ContactActivity.this);
                contact.setId(contactId);

                importedContacts.add(contact);

                processedCount++;
                // The count is delivered to onProgressUpdate on the main thread.
                publishProgress(processedCount);
                Log.e("prog", "" + processedCount);
            }
            cursor.close();
            // The result is not used by finishImport.
            return null;
        }

        @Override
        protected String doInBackground(String... params) {
            return importContacts(params);
        }

        /**
         * Runs on the main thread after the background import. It appends the imported data to the
         * shared lists, sorts both, refreshes the adapter, saves the lists and the next progress
         * message, switches between the list and the empty-state layout, and dismisses the dialog.
         */
        protected void finishImport(String str) {

            super.onPostExecute(str);
            contacts.addAll(importedContacts);
            contactNames.addAll(importedNames);
            Log.e("dataarray", String.valueOf(contactNames.size()));
            // Names are sorted on their own and contacts are sorted by name with the same
            // case-insensitive comparison, which keeps positions lined up. For example, "bob" and
            // "Alice" become "Alice", "bob" in both lists.
            Collections.sort(contactNames, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareNames((String) o1, (String) o2);
                }

                public int compareNames(String data1,
                                        String data2) {
                    return data1.compareToIgnoreCase(data2);
                }
            });
            Collections.sort(contacts, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareContacts((Contact) o1, (Contact) o2);
                }

                public int compareContacts(Contact data1, Contact data2) {
                    return data1.getName().compareToIgnoreCase(data2.getName());
                }
            });

            contactAdapter.notifyDataSetChanged();

            // Saving both lists lets the next onCreate skip the import, since neither saved list
            // is then empty unless there are no contacts.
            prefsHelper.putContactList(AppConstants.contactListKey, contacts);
            prefsHelper.putStringList(AppConstants.contactNameListKey, contactNames);
            progressMessage = "Refreshing...";
            prefsHelper.putString(AppConstants.importMessageKey, progressMessage);
            // With no names, the list is hidden and the no-contacts layout is shown instead.
            if (contactNames.size() == 0) {
                contactIndexRecycler.setVisibility(View.GONE);
                noContactsLayout.setVisibility(View.VISIBLE);
            } else {
                contactIndexRecycler.setVisibility(View.VISIBLE);
                noContactsLayout.setVisibility(View.GONE);
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        @Override
        protected void onPostExecute(String str) {
            finishImport(str);
        }
    }

}
