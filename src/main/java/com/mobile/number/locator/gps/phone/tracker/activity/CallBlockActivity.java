/*
 * Shows the saved list of blocked phone numbers. It lets the user add a number by typing it, or
 * pick one from contacts, and remove a number after confirming. The list is the static
 * AppConstants.blockedList, which onResume reloads from MainActivity.adManager under
 * AppConstants.blockListKey. The add dialog and the adapter both change that same list, save it
 * back with saveBlockList, and then switch between the empty-state layout and the list layout.
 * Opening contacts may first show an interstitial ad, and the contact screen starts only after
 * that ad closes or fails to load.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.mobile.number.locator.gps.phone.tracker.MobileNumberLocator;
import com.mobile.number.locator.gps.phone.tracker.model.BlockedContact;
import com.mobile.number.locator.gps.phone.tracker.model.CityCode;
import com.mobile.number.locator.gps.phone.tracker.share.AppConstants;
import com.vbappsthree.locate.number.R;

import java.util.ArrayList;
import java.util.List;

public class CallBlockActivity extends AppCompatActivity {
    AddBlockDialog addDialog;
    ImageView addButton, contactButton;
    /**
     * Source of the entries for the dialog's country spinner. The dialog only reads it, and
     * nothing in this class adds to it, so the spinner gets whatever it holds when the dialog is
     * first created.
     */
    private List<CityCode> phoneNumbers = new ArrayList<>();
    RecyclerView recyclerView;
    BlockAdapter blockAdapter;
    LinearLayout listLayout, emptyLayout;
    TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_block);
        // Runs after setContentView because loadAdView looks up the banner view in this activity's
        // layout.
        loadAdView(this);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        addButton = (ImageView) findViewById(R.id.iv_add);
        contactButton = (ImageView) findViewById(R.id.iv_contact);
        listLayout = (LinearLayout) findViewById(R.id.listdata);
        emptyLayout = (LinearLayout) findViewById(R.id.nolistadata);
        emptyText = (TextView) findViewById(R.id.noblock);
        // One dialog instance is reused for every add. Its onCreate runs on the first show(), so
        // the views inside it exist only from then on.
        addDialog = new AddBlockDialog(CallBlockActivity.this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_blocklist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list passed here is stored by the adapter, but its count and rows read
        // AppConstants.blockedList directly. Reassigning that static field in onResume is
        // therefore still seen after refresh().
        blockAdapter = new BlockAdapter(CallBlockActivity.this, AppConstants.blockedList);
        recyclerView.setAdapter(blockAdapter);
        // The Block button's handler calls cancel(), which fires this listener and refreshes the
        // list after an add. A plain dismiss() from the Cancel button does not fire it, so that
        // handler refreshes the list itself.
        addDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                blockAdapter.refresh();

            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDialog.show();
            }
        });
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If showInterstitial() returns false, no ad is shown and ContactActivity opens at
                // once. Otherwise opening waits for the ad listener below. Every path passes the
                // same "block" extra and transition.
                if (!MobileNumberLocator.getInstance().showInterstitial()) {
                    Intent intent = new Intent(CallBlockActivity.this, ContactActivity.class);
                    intent.putExtra("block", 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                } else {
                    // The listener is attached after showInterstitial() returned true, so it only
                    // controls the ad that is on screen now.
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Detaches this listener, clears the singleton's ad and request, and
                            // loads a new ad, so the next tap has a fresh interstitial before
                            // contacts open.
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener((AdListener) null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadAds();
                            Intent intent = new Intent(CallBlockActivity.this, ContactActivity.class);
                            intent.putExtra("block", 1);
                            startActivity(intent);
                            overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // A failed ad still leads to the contact screen, so the tap is not
                            // lost.
                            Intent intent = new Intent(CallBlockActivity.this, ContactActivity.class);
                            intent.putExtra("block", 1);
                            startActivity(intent);
                            overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                            super.onAdFailedToLoad(errorCode);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads a banner into R.id.adView1 of the given activity, with a set of registered test
     * devices. Any exception is printed and ignored. For example, a layout without that view makes
     * findViewById return null, and the call then throws. In that case the banner stays as the
     * layout declared it.
     */
    public void loadAdView(Activity activity) {
        try {
            final AdView adView = (AdView) activity.findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("0E901AE32DC6DB6273A994FD95B74A13")
                    .addTestDevice("FC0A73480AD5F322718D6727EC437766")
                    .addTestDevice("FC0A73480AD5F322718D6727EC437766")
                    .addTestDevice("2EF1CAC376DF57B837001DDA3BDA64D8")
                    .addTestDevice("2033A863A5D7D1A3517B37445B685675")
                    .addTestDevice("A2BFB66C454550C5AD9422505F53BA39")
                    .addTestDevice("80CD16808DAB62FE16E32CAC00EF0953")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("77DCF04A1E996B34360C3A579D795B3F")
                    .addTestDevice("0DA0C97B7E34F5EA478A29F58FE85D89")
                    .addTestDevice("9680F9457176721DA9FA96D11326D117")
                    .addTestDevice("53AC93A1198DF2A328A67CC77CDD21B3")
                    .addTestDevice("8A94CA9171022196B0608087C0B988E1")
                    .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                    .addTestDevice("35653FEFADC7EC9C6E4969F2E13AAF9A")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99")
                    .addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E")
                    .addTestDevice("E1FEAE2AA54376825DF21134BE035F56")
                    .addTestDevice("2D80C64CEF50B04CD53A9C28E8D07759")
                    .addTestDevice("A170654994FDE7353429C73EDCD451D5")
                    .addTestDevice("731092BE107A1973DE1A8BC71EF3699F")
                    .addTestDevice("1123E62C973C9D5A60A0E5D5256B0E14")
                    .addTestDevice("2033A863A5D7D1A3517B37445B685675")
                    .addTestDevice("B94B4A9282204063BBAAA185A6C91CC9")
                    .addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E")
                    .addTestDevice("E1FEAE2AA54376825DF21134BE035F56")
                    .addTestDevice("AFBF65ED7D7A66AB3E872F8601F777E1")
                    .addTestDevice("9680F9457176721DA9FA96D11326D117")
                    .addTestDevice("E738D0F5077D6E357DC36807D15C3E65")
                    .addTestDevice("80CD16808DAB62FE16E32CAC00EF0953")
                    .addTestDevice("D4A6DA78E335E9371482B3CAC08EE29A")
                    .addTestDevice("D69251176DC39EDF31AC2361D8B7E86E")
                    .addTestDevice("1B9CCFD3C194BF822F0654EF9DBAB895")
                    .addTestDevice("F9701196F3115D65D5AFA961BDCE26EE")
                    .addTestDevice("0E84262E34377D2F76B881E5077E9E4F")
                    .addTestDevice("EEA9DCECBB0B6E25B0901635CFC77799")
                    .addTestDevice("6F18D10DA0DD85B03ECC0476F6FE7B87")
                    .addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16")
                    .addTestDevice("230bb963b2655b0d5e7873e216d9c2ba")
                    .addTestDevice("51DA1E0EF04EE367C6F04190042028AC")
                    .addTestDevice("E5C66857DC9A61C466D570475B2E8A23")
                    .build();

            adView.loadAd(adRequest);
            // Sets the banner to GONE on failure, so it takes no space, and to VISIBLE once an ad
            // has loaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("onadfaild", "onadfaild");
                    adView.setVisibility(View.GONE);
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
                    adView.setVisibility(View.VISIBLE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts loading an interstitial when none is ready, so the contacts button has one to
        // show.
        if (!MobileNumberLocator.getInstance().isInterstitialLoaded()) {
            MobileNumberLocator.getInstance().loadAds();
        }
        // Replaces the static list with the stored copy every time the screen resumes, including
        // just after onCreate. The visibility check below then reflects the stored count.
        AppConstants.blockedList = MainActivity.adManager.getBlockList(AppConstants.blockListKey);
        // This empty/list switch also appears after an add, after a removal and in each bind, so
        // the screen matches the list size whichever one changed it.
        if (AppConstants.blockedList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
        Log.e("block", String.valueOf(AppConstants.blockedList.size()));
        blockAdapter.refresh();

    }

    /**
     * Inner class, so it can reach the activity's layouts, adapter and phoneNumbers directly.
     */
    public class AddBlockDialog extends Dialog {
        MaterialSpinner countrySpinner;
        EditText numberInput;
        LinearLayout addButtonLayout, cancelButton;
        List<String> dialItems = new ArrayList<>();
        Context context;
        /**
         * Characters that are rejected as the first input into an empty field. It includes '0', so
         * a number cannot begin with 0.
         */
        String filterChars = "0π!ŸŒœ~`€@\\\"$%^&*()_#-+=|\\\\ \\';:,.?/<>[]{}¢£¤¥¦§¨`©ª«¬®ˉ°±²³´µ¶¸¹º»¼½½¿ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ";
        InputFilter numberFilter;
        public AddBlockDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // Has to come before setContentView, because window features cannot be requested after
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_addblock);
            setCanceledOnTouchOutside(false);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Sizes the dialog to 90% of AppConstants.screenWidth and 35% of screenHeight. For
            // example, 1080 x 1920 gives 972 x 672 pixels.
            getWindow()
                    .setLayout((int) (AppConstants.screenWidth * 0.90), (int) (AppConstants.screenHeight * 0.35));
            countrySpinner = (MaterialSpinner) findViewById(R.id.spiner);
            numberInput = (EditText) findViewById(R.id.ednumber);
            addButtonLayout = (LinearLayout) findViewById(R.id.block);
            cancelButton = (LinearLayout)findViewById(R.id.block_cancel);
            // Rejects special characters typed into an empty field and any non-digit input
            numberFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // This check only applies while the field is empty, and the whole inserted
                    // text is dropped when its first character is in filterChars.
                    if (numberInput.getText().length() == 0) {
                        for (int index = start; index < end; index++) {
                            if (filterChars.contains(source.charAt(start) + "")) {
                                return "";
                            }
                        }
                    }
                    // Every character of each inserted chunk is checked. A non-digit drops the
                    // whole chunk, and digits keep it. When start == end (a deletion),
                    // null accepts the edit unchanged.
                    if (start < end) {
                        char newchar = source.charAt(start);
                        if (!TextUtils.isDigitsOnly(source.subSequence(start, end))) {
                            return "";
                        }
                        return source;
                    }
                    return null;
                }
            };
            // numberFilter runs first and LengthFilter(10) then trims what it accepts. For
            // example, with 8 digits already typed, pasting "123" passes the digit check and is
            // cut to "12", which makes 10 digits.
            numberInput.setFilters(new InputFilter[]{numberFilter, new InputFilter.LengthFilter(10)});
            // Builds spinner labels as "+<code> <city>". If phoneNumbers is empty, the spinner
            // gets an empty list.
            if (phoneNumbers.size() > 0) {
                for (int i = 0; i < phoneNumbers.size(); i++) {
                    CityCode code = phoneNumbers.get(i);
                    String item = "+" + code.getCode() + " " + code.getCity();
                    dialItems.add(item);
                }
            }
            countrySpinner.setItems(dialItems);
            addButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("number", numberInput.getText().toString());
                    String number = numberInput.getText().toString();
                    try {
                        // Empty input and input that is not 10 characters long each show a toast
                        // and leave the dialog open. The input filter admits only digits, so a
                        // length of 10 means ten digits.
                        if (number.isEmpty()) {
                            Toast.makeText(CallBlockActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (number.length() == 10) {
                                BlockedContact contact = new BlockedContact();
                                contact.setName("");
                                // The stored number is the typed digits with "+91" in front, and
                                // the duplicate check below compares that same prefixed string.
                                contact.setNumber("+91" + numberInput.getText().toString());
                                boolean isNewNumber = true;
                                // Linear scan for an equal stored number that stops at the first
                                // match. An empty list leaves isNewNumber true.
                                for (int i = 0; i < AppConstants.blockedList.size(); i++) {
                                    if (("+91" + numberInput.getText().toString()).equals(AppConstants.blockedList.get(i).getNumber())) {
                                        isNewNumber = false;
                                        break;
                                    } else {
                                        isNewNumber = true;
                                    }

                                }
                                // A duplicate is not added and shows "Already Blocked", but the
                                // steps below still run: save, refresh, clear and close.
                                if (isNewNumber) {
                                    AppConstants.blockedList.add(contact);
                                } else {
                                    Toast.makeText(CallBlockActivity.this, "Already Blocked", Toast.LENGTH_SHORT).show();
                                }
                                // Saves the whole list on every accepted submit, even when nothing
                                // was added.
                                MainActivity.adManager.saveBlockList(AppConstants.blockListKey, AppConstants.blockedList);
                                Log.e("block", String.valueOf(AppConstants.blockedList.size()));
                                if (AppConstants.blockedList.size() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    listLayout.setVisibility(View.GONE);
                                } else {
                                    emptyLayout.setVisibility(View.GONE);
                                    listLayout.setVisibility(View.VISIBLE);
                                }
                                blockAdapter.refresh();
                                numberInput.setText("");
                                // cancel() also dismisses the dialog and fires the
                                // OnCancelListener set in onCreate, which refreshes the adapter
                                // again.
                                cancel();
                                AddBlockDialog.this.dismiss();
                            } else {
                                Toast.makeText(CallBlockActivity.this, "Please enter 10 digit", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception in the add path is printed and logged with the current
                        // list size, and the dialog stays as it was.
                        Log.e("block2", String.valueOf(AppConstants.blockedList.size()) + "gggg" + e);
                    }

                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss() does not fire the cancel listener, so the list is refreshed here.
                    // The input is cleared so the next open starts empty.
                    AddBlockDialog.this.dismiss();
                    blockAdapter.refresh();
                    numberInput.setText("");
                }
            });
        }
    }

    /**
     * Row count and row data come from AppConstants.blockedList, not from the blockedNumbers field
     * set in the constructor.
     */
    public class BlockAdapter extends RecyclerView.Adapter {
        Context context;
        private List<BlockedContact> blockedNumbers;

        public BlockAdapter(Context context, List<BlockedContact> list) {
            this.blockedNumbers = list;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BlockHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return AppConstants.blockedList.size();
        }

        public BlockHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blick_list_item, parent, false);
            return new BlockHolder(view);
        }

        /**
         * Every bind also re-runs the empty/list layout switch. The row shows the contact's name,
         * or its number when the name is null or empty. Numbers added through the dialog have the
         * name "", so they show as the number.
         */
        public void bindHolder(final BlockHolder holder, final int position) {
            Log.e("block", String.valueOf(AppConstants.blockedList.size()));
            if (AppConstants.blockedList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
            final BlockedContact model = AppConstants.blockedList.get(position);
            Log.e("log", model.getNumber());
            if (model.getName() != null) {
                if (model.getName().equalsIgnoreCase("")) {
                    holder.nameText.setText(model.getNumber());
                } else {
                    holder.nameText.setText(model.getName());
                }
            } else {
                holder.nameText.setText(model.getNumber());

            }

            // The listener keeps the position it had at bind time. After a removal,
            // notifyDataSetChanged rebinds all rows, which gives each remaining listener its
            // shifted position.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ui.widget.dialog.ConfirmDialog dialog = new ui.widget.dialog.ConfirmDialog(CallBlockActivity.this);
                    dialog.setMessage("Are you sure want to unblock number?");
                    dialog.setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes, redraws, saves the shorter list, then switches to the empty
                            // layout if that was the last entry.
                            AppConstants.blockedList.remove(position);
                            notifyDataSetChanged();
                            MainActivity.adManager.saveBlockList(AppConstants.blockListKey, AppConstants.blockedList);
                            if (AppConstants.blockedList.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                listLayout.setVisibility(View.VISIBLE);
                            }
                            dialog.dismiss();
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
            });
        }


        /**
         * The list is read live from the static field, so a full data-set notification is enough
         * to show adds, removals and reloads.
         */
        public void refresh() {
            notifyDataSetChanged();
        }

        public class BlockHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public Button removeButton;

            public BlockHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.id_name);
                removeButton = (Button) itemView.findViewById(R.id.id_btn_remove);
            }
        }
    }
}
