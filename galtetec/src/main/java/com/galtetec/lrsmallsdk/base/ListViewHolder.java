/*
 * A row holder that inflates its layout without attaching it to the parent and calls initView()
 * from the constructor. That call happens before any subclass field initialisers have run.
 */
package com.galtetec.lrsmallsdk.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ListViewHolder<T> {

    protected View itemView;
    protected Context context;
    protected int position;

    public ListViewHolder(Context context,int layoutId,ViewGroup group){
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(layoutId, group, false);
        //初始化控件
        initView();
    }

    public abstract void initView();
    public abstract void setData(T data);

    public void setPosition(int position) {
        this.position = position;
    }

    public View getItemView() {
        return itemView;
    }

}
