/*
 * Stand-in for the Realm Android adapters' io.realm.RealmBaseAdapter (Realm's native core cannot
 * load on the JVM): a ListView adapter over a Realm collection that refreshes when query results
 * it shows change.
 */
package io.realm;

import android.widget.BaseAdapter;

public abstract class RealmBaseAdapter<T extends RealmModel> extends BaseAdapter {
    protected OrderedRealmCollection<T> adapterData;
    private final RealmChangeListener<RealmResults<T>> listener = new RealmChangeListener<RealmResults<T>>() {
        @Override
        public void onChange(RealmResults<T> results) {
            notifyDataSetChanged();
        }
    };

    public RealmBaseAdapter(OrderedRealmCollection<T> data) {
        this.adapterData = data;
        if (data instanceof RealmResults && data.isValid()) {
            ((RealmResults<T>) data).addChangeListener(listener);
        }
    }

    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    @Override
    public int getCount() {
        return adapterData != null && adapterData.isValid() ? adapterData.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return adapterData != null && adapterData.isValid() ? adapterData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
