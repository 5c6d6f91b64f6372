/*
 * Renders each filter attribute as a header row holding its name, a grid of its values and a
 * toggle text that expands or collapses that grid. The expanded state is stored on each
 * FilterAttribute through isMore/setMore. Tapping the toggle flips that flag and calls
 * notifyDataSetChanged, so the next getView pass rebuilds the grid from the flag. The id set
 * through setAttrId is handed to every nested FilterGridViewAdapter that getView creates, so it
 * must be set before rows are bound to take effect.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belbelio.market.R;
import com.belbelio.market.common.CommonBaseAdapter;
import com.belbelio.market.common.CommonViewHolder;
import com.belbelio.market.custom.ChildGridView;
import com.belbelio.market.custom.ChildListView;
import com.belbelio.market.model.FilterAttribute;
import com.belbelio.market.model.FilterAttributeAttrVal;

import java.util.ArrayList;
import java.util.List;

public class GroupFilterAdapter<T> extends CommonBaseAdapter<T> {
	private String attrId;
	private int type;
	private BitmapUtils bitmapUtils;
	
	
	public GroupFilterAdapter(List<T> data, Context context,BitmapUtils bitmapUtils) {
		super(data, context);
		this.bitmapUtils=bitmapUtils;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.header_group_filter, null);
		}
		final TextView tvName = CommonViewHolder.get(convertView, R.id.tv_filter_name);
		final TextView tvMore = CommonViewHolder.get(convertView, R.id.tv_filter_content_more);
		// Every item is cast to FilterAttribute, so whatever T is, the list given to the
		// constructor must hold only that type.
		final FilterAttribute filterAttribute = (FilterAttribute) data.get(position);
		ChildGridView gridView = CommonViewHolder.get(convertView, R.id.gv_filter_content);
		ChildListView view=CommonViewHolder.get(convertView, R.id.lv_filter_content);
		
		tvName.setText(filterAttribute.getAttr());
		// The attribute type picks the columns and the grid item type: 1 gives four columns, 2 and
		// 3 give three. Any other type leaves the grid with the column count it already had on a
		// recycled view and passes 0 to the grid adapter.
		int type=0;
		if (filterAttribute.getType()==1) {
			gridView.setNumColumns(4);
			type=1;
		}else if (filterAttribute.getType()==2) {
			gridView.setNumColumns(3);
			type=2;
		}else if(filterAttribute.getType()==3){
			gridView.setNumColumns(3);
			type=3;
		}
		
		// Starts as a fresh list so addAll never touches the attribute's own list; in the capped
		// cases it is replaced by a subList view of the first values instead.
		List<FilterAttributeAttrVal> tempList = new ArrayList<FilterAttributeAttrVal>();
		if (!filterAttribute.isMore()) {
			//未展开状态!
			if (filterAttribute.getType()==1) {
				//一排四个！
				
				if (filterAttribute.getAttrVal()!=null&&filterAttribute.getAttrVal().size()>8) {
					//超过八个只显示前八个，不超过八个的去掉“更多”并显示所有内容！
					tvMore.setText("更多");
					// Eight is two full rows of four: 11 values show indices 0 to 7 with the
					// toggle reading 更多, while exactly 8 fall to the else branch, showing all
					// eight with an empty toggle.
					tempList=filterAttribute.getAttrVal().subList(0, 8);
				}else{
					tvMore.setText("");
					if (filterAttribute.getAttrVal()!=null) {
						tempList.addAll(filterAttribute.getAttrVal());
					}
				}
			}else if (filterAttribute.getType()==2) {
				//一排三个！
				if (filterAttribute.getAttrVal()!=null&&filterAttribute.getAttrVal().size()>6) {
					//超过六个只显示前六个，不超过六个的去掉“更多”并显示所有内容！
					tvMore.setText("更多");
					// Six is two full rows of three, the same cap that type 3 uses below.
					tempList=filterAttribute.getAttrVal().subList(0, 6);
				}else{
					tvMore.setText("");
					if (filterAttribute.getAttrVal()!=null) {
						tempList.addAll(filterAttribute.getAttrVal());
					}
				}
			}else if(filterAttribute.getType()==3){
				//一排三个！
				if (filterAttribute.getAttrVal()!=null&&filterAttribute.getAttrVal().size()>6) {
					//超过六个只显示前六个，不超过六个的去掉“更多”并显示所有内容！
					tvMore.setText("更多");
					tempList=filterAttribute.getAttrVal().subList(0, 6);
				}else{
					tvMore.setText("");
					if (filterAttribute.getAttrVal()!=null) {
						tempList.addAll(filterAttribute.getAttrVal());
					}
				}
			}

		}else{
			//展开状态/
			tvMore.setText("收起");
			// Expanded rows show every value whatever the type, and a null value list leaves the
			// grid empty.
			if (filterAttribute.getAttrVal()!=null) {
				tempList.addAll(filterAttribute.getAttrVal());
			}
		}
		
		// A new grid adapter is built on each bind, carrying the type chosen above and the list
		// assembled for the current state.
		FilterGridViewAdapter<FilterAttributeAttrVal> gridViewAdapter = new FilterGridViewAdapter<FilterAttributeAttrVal>(tempList, context,type,bitmapUtils);
		gridViewAdapter.setAttrId(attrId);
		gridView.setAdapter(gridViewAdapter);
		
		// The listener is set again on each bind so it captures this row's attribute and not one
		// from the recycled view's previous position.
		tvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterAttribute.setMore(!filterAttribute.isMore());
				// Rebinding all rows is what applies the flipped flag, because getView derives the
				// visible values and the toggle text from it.
				GroupFilterAdapter.this.notifyDataSetChanged();
				
			}
		});
		
		return convertView;
	}

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}


}
