/*
 * Lists User objects by name for a search screen and narrows the list by name prefix. mKisiListesi
 * is what the list shows, and originalData keeps the full list given to the constructor. Filtering
 * always scans originalData, so a shorter query after a longer one starts again from all users.
 */
package org.mirato.android.uVideoProject;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UsersAdapter extends BaseAdapter implements Filterable {


    private List<User> mKisiListesi;
    private List<User>  originalData = null;
    private List<String> filteredData = null;
    private LayoutInflater mInflater;
    private ItemFilter mFilter = new ItemFilter();


    public UsersAdapter(Activity activity, List<User> kisilerListesi) {
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mKisiListesi = kisilerListesi;
        // Both fields start as the same list object; publishResults later points mKisiListesi at a
        // new list and leaves originalData unchanged.
        originalData = kisilerListesi;


    }

    public int getCount() {

        return mKisiListesi.size();
    }

    public Object getItem(int position) {

        return mKisiListesi.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {



        View satirView;
        // A new row is inflated on each call; the view passed in for reuse is ignored.
        satirView = mInflater.inflate(R.layout.user_row_at_search, null);
        TextView isimTxtView = satirView.findViewById(R.id.userTextView);

        User isim = mKisiListesi.get(position);

        isimTxtView.setText(isim.getName());

        return satirView;
    }



    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Case-insensitive prefix match on the name. Example: "an" keeps "Anna" and "andrew"
            // but not "Dan", and an empty constraint keeps every user.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            List<User> list = originalData;

            int count = list.size();
            final ArrayList<User> nlist = new ArrayList<User>(count);

            int i=0;
            String filterableString ;
            while (i < count) {

                filterableString = list.get(i).getName();
                if (filterableString.toLowerCase().startsWith(filterString)) {
                    nlist.add(list.get(i));
                }
                i++;
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after performFiltering; notifyDataSetChanged then makes the
            // list redraw from the new contents.
            mKisiListesi = (ArrayList<User>)results.values;
            notifyDataSetChanged();
        }

    }


}
