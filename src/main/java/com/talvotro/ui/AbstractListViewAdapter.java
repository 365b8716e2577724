/*
 * Backs a ListView with a List and builds each row's view through a subclass on first request. The
 * view is kept in a per-position cache shared by getView and getItem. updateList swaps the list,
 * drops the cache and tells the list to redraw, so rows are rebuilt from the new data. The
 * recycled convertView is never used.
 */
package com.talvotro.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom adapter per list view
 */
public abstract class AbstractListViewAdapter<T> extends BaseAdapter {

    private List<T> lista;
    private Map<Integer,View> mapCached;

    public AbstractListViewAdapter(List<T> _lista)
    {
        lista = _lista;
        mapCached = new HashMap<Integer, View>();
    }

    public void updateList(List<T> _list){
        // A fresh map is made so that no view built from the old list is served for the same
        // position of the new one.
        mapCached = new HashMap<Integer, View>();
        lista = _list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    private View getInternalView(int position)
    {
        if(mapCached.containsKey(position))
        {
            return mapCached.get(position);
        }
        else
        {
            View view = getInternalView(position,lista);
            mapCached.put(position,view);
            return view;
        }

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            return getInternalView(position);

    }

    @Override
    public Object getItem(int position) {
        return getInternalView(position);
    }

    protected abstract View getInternalView(int position, List<T> lista);
}
