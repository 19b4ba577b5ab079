/*
 * A BaseAdapter over a list of T that builds a row holder through onCreateViewHodel() and keeps it
 * in the row view's tag. Recycled rows reuse their holder, and each getView call rebinds the
 * position and the item.
 */
package com.galtetec.lrsmallsdk.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<T,V extends ListViewHolder> extends BaseAdapter {
    /**
     * Starts empty. The constructors and setData store the caller's list reference itself, so a
     * null list makes getCount throw.
     */
    protected List<T> datalist = new ArrayList<T>();
    protected Context context;
    protected ViewGroup group;

    public ListAdapter(Context context){
        this.context = context;
    }
    public ListAdapter(Context context, List<T> datalist){
        this.context = context;
        this.datalist = datalist;
    }
    public ListAdapter(Context context,List<T> datalist,ViewGroup group){
        this.context = context;
        this.datalist = datalist;
        this.group = group;
    }

    public void setData(List<T> datalist) {
        // Does not call notifyDataSetChanged(); callers must do so for the list to redraw.
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        try {
            return datalist.get(position);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V holder = null;
        if (convertView == null) {
            // 创建ViewHolder
            holder = onCreateViewHodel();
            convertView = holder.getItemView();
            holder.setPosition(position);
            holder.setData(datalist.get(position));
            convertView.setTag(holder);
        } else {
            // 获取ViewHolder
            holder = (V) convertView.getTag();
            holder.setPosition(position);
            holder.setData(datalist.get(position));

        }
        return convertView;
    }
    protected abstract V onCreateViewHodel();
    public List<T> getDatas(){
        return datalist;
    }
}
