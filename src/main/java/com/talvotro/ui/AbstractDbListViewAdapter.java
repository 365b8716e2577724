/*
 * Shows a fixed number of rows whose views a subclass builds one position at a time, for data that
 * has a count but no list. getView and getItem both read through one per-position cache, so each
 * row view is built at most once for the life of the adapter. The recycled convertView is never
 * used.
 */
package com.talvotro.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom adapter per list view.
 * Adatto quando non ho una Lista ma devo calcolare il count
 */
public abstract class AbstractDbListViewAdapter extends BaseAdapter
{
    /**
     * Maps each position to its built view. Entries are never removed, so a row keeps its first
     * view even if the data behind it changes.
     */
    private Map<Integer, View> mapCached = new HashMap<Integer, View>();
    private int totalItems;

    public AbstractDbListViewAdapter(int totalItems)
    {
        this.totalItems = totalItems;
    }
    @Override
    public int getCount()
    {
        return totalItems;
    }

    private View getInternalViewInner(int position)
    {
        if (mapCached.containsKey(position))
        {
            return mapCached.get(position);
        }
        else
        {
            View view = getInternalView(position);
            mapCached.put(position, view);
            return view;
        }
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getInternalViewInner(position);
    }

    @Override
    public Object getItem(int position)
    {
        return getInternalViewInner(position);
    }

    protected abstract View getInternalView(int position);
}
