/*
 * Feeds an expandable list with support contacts. Each string in listDataHeader is a group, and
 * listDataChild maps that same string to the group's contacts. Every group and child lookup goes
 * through the header list first, so each header must have a map entry. A row click starts a phone
 * call to that contact's number.
 */
package id.co.talmenex.mugenmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import id.co.talmenex.mugenmobile.R;
import id.co.talmenex.mugenmobile.model.CallFriend;

import java.util.HashMap;
import java.util.List;

/**
 * Support contacts under their group headers. Tapping a contact calls its number.
 */
public class CallFriendAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Sets the group order. Each entry must also be a key of listDataChild.
     */
    private final List<String> listDataHeader;
    /**
     * Holds the contacts for each group name. The constructor keeps the caller's map itself, so
     * later changes the caller makes to it show through here.
     */
    private final HashMap<String, List<CallFriend>> listDataChild;

    public CallFriendAdapter(Context context, List<String> listDataHeader,
                             HashMap<String, List<CallFriend>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no map entry makes get return null, and this call then throws. Both
        // structures must be built together, as ServicePresenter.getCallFriend does.
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public CallFriend getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so they are not treated as
        // stable across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_call_friend_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_group)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_call_friend, parent, false);
        }
        // The variable is final so that the click listener below can capture it.
        final CallFriend callFriend = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(callFriend.getName());
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(callFriend.getPhone());
        // The listener is replaced on every bind, so a recycled row dials the contact it now
        // shows, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call directly instead of opening the dialer. The phone
                // text goes into the tel: URI unchanged, so "0211234" becomes "tel:0211234".
                context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callFriend.getPhone())));
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
