/*
 * Lists contacts, taking each name from the names list and each number from the contacts list at
 * the same index. Section letters for fast scrolling come through SectionIndexer. A row tap
 * reports the view and its current adapter position to the listener set by setOnItemClickListener.
 * getSections() has to run before getPositionForSection(), because it builds the sectionPositions
 * list that method reads.
 */
package com.mobile.number.locator.gps.phone.tracker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mobile.number.locator.gps.phone.tracker.model.Contact;
import com.vbappsthree.locate.number.R;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter implements SectionIndexer {
    Context context;
    private List<String> names;
    private ArrayList<Integer> sectionPositions;
    int lastPosition;
    String lastName;
    ArrayList<Contact> contacts;
    Contact currentContact;
    OnItemClickListener clickListener;

    public ContactAdapter(Context context, List<String> items,ArrayList<Contact> contacts){
        this.context = context;
        this.names = items;
        this.contacts = contacts;
        Log.e("RecyclerViewAdapter: ",""+names.size());
        Log.e("RecyclerViewAdapter: ",""+this.contacts.size());
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ContactHolder)holder,position);
    }

    @Override
    public int getItemCount() {
        // A null names list gives zero rows instead of throwing.
        return names == null ? 0 : names.size();
    }

    public ContactHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contat_list_item,parent,false);
        return new ContactHolder(view);
    }

    /**
     * names and contacts must line up index by index. If contacts is shorter, contacts.get throws.
     * The exception is only printed, and the row keeps the name just set alongside whatever number
     * the reused view showed before. lastPosition, currentContact and lastName hold the most
     * recently bound row, not the tapped one.
     */
    public void bindHolder(ContactHolder holder, int position){
        try {
            holder.nameText.setText(names.get(position));
            lastPosition = position;
            currentContact = contacts.get(position);
            holder.numberText.setText(currentContact.getNumber());
            lastName = currentContact.getName();
            holder.photo.setImageResource(R.drawable.cantact);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        // One section per distinct uppercase first letter, recorded at the index where that letter
        // first appears. For example, ["anna", "Bob", "alex"] gives sections ["A", "B"] at
        // positions [0, 1]. Every name must be non-empty, since charAt(0) is read.
        List<String> sections = new ArrayList<>(26);
        sectionPositions = new ArrayList<>(26);

        for (int i = 0, size = names.size(); i < size; i++) {
            String section = String.valueOf(names.get(i).charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                sectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex indexes the positions built by the latest getSections() call.
        return sectionPositions.get(sectionIndex);
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    class ContactHolder extends RecyclerView.ViewHolder {
         TextView nameText,numberText;
         LinearLayout itemLayout;
         ImageView photo;
        ContactHolder(View itemView) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.name);
            numberText = (TextView)itemView.findViewById(R.id.number);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.layoutcontact);
            photo = (ImageView) itemView.findViewById(R.id.contactimage);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // clickListener has to be set before any tap. getAdapterPosition() reports the
                    // row's current position rather than the one it had when bound.
                    clickListener.onItemClick(view,getAdapterPosition());
                }
            });
        }
    }

}
