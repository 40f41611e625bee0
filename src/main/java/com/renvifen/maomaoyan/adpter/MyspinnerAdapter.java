/*
 * Feeds a drop-down list whose rows each show a label from a fixed String array and a count taken
 * from an AticleCount, chosen by the row's position. The owner passes in the highlighted row and
 * the count object through setSelectNum and setCountBean. getView reads both each time it binds a
 * row, so neither change shows until the list redraws.
 */
package com.renvifen.maomaoyan.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.model.AticleCount;

public class MyspinnerAdapter extends BaseAdapter{
    /**
     * Source of the numbers shown beside the labels. It stays null until setCountBean is called,
     * and while it is null every row shows 0.
     */
    private AticleCount countBean;
    /**
     * Position of the highlighted row. It defaults to 0, so the first row starts highlighted.
     */
    private int selectNum = 0;
    String[] list;
	//====UI
    LayoutInflater inflater;
    Context context;
    public MyspinnerAdapter(Context context,String [] listString){
    	this.context=context;
        this.list = listString;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int i) {
        return list[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Each row view is inflated once and then recycled. The holder kept in the view's tag
        // saves the findViewById lookups on later binds.
        if(view==null){
            view=inflater.inflate(R.layout.myspinner_dropdown_items,null);
            viewHolder=new ViewHolder();
            viewHolder.textView = (TextView) view.findViewById(R.id.text1);
            viewHolder.textViewLeft = (TextView) view.findViewById(R.id.text0);
            viewHolder.layout = (LinearLayout)view.findViewById(R.id.layout_pop_item);
            view.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) view.getTag();
        }

        viewHolder.textViewLeft.setText(list[i]);
        if(selectNum == i){
           	viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.transparent_black_30));
        }else{
        	viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        Integer count = 0;
        // The row position picks the AticleCount field: 0 total, 1 used, 2 unpass, 3 prepass, 4
        // prepub, 5 passing, 6 passed. Positions past 6 keep count at 0.
        switch(i){
        case 0:
        	if (countBean != null) count = countBean.getTotal_num();
        	break;
        case 1:
        	if (countBean != null) count = countBean.getUsed_num();
        	break;
        case 2:
        	if (countBean != null) count = countBean.getUnpass_num();
        	break;
        case 3:
        	if (countBean != null) count = countBean.getPrepass_num();
        	break;
        case 4:
        	if (countBean != null) count = countBean.getPrepub_num();
        	break;
        case 5:
        	if (countBean != null) count = countBean.getPassing_num();
        	break;
        case 6:
        	if (countBean != null) count = countBean.getPassed_num();
        	break;
        }
        // A null from the getter is shown as 0. So if getPrepass_num returns null, row 3 reads "0"
        // rather than "null".
        viewHolder.textView.setText( "" + (count == null ? 0 : count) );

        return view;
    }

    public class ViewHolder{
        TextView textView;
        public TextView textViewLeft;
        ImageView img;
        LinearLayout layout;

    }

	public void setSelectNum(int selectNum) {
		this.selectNum = selectNum;
	}

	public AticleCount getCountBean() {
		return countBean;
	}

	/**
	 * Like setSelectNum, this only stores the value. The caller must redraw the list before the
	 * new counts appear.
	 */
	public void setCountBean(AticleCount countBean) {
		this.countBean = countBean;
	}
	
}
