/*
 * Binds a list of FavorableActivity records to list rows, each showing the record's title and a
 * picture that Universal Image Loader loads in the background. The owning screen hands over a list
 * through setFavorableActivity, which swaps the reference and asks the list to redraw; until then
 * the adapter reports zero rows. Rows are recycled, and a ViewHolder kept in each row's tag saves
 * repeated view lookups.
 */
package com.kp56.c.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp56.c.App;
import com.kp56.c.R;
import com.kp56.model.activity.FavorableActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FavorableActivityAdapter extends BaseAdapter {

	private Activity activity;
	private List<FavorableActivity> favorableActivityList;
	
    private DisplayImageOptions options;          
    private ImageLoader imageLoader;
    
    /**
     * Calls initImageLoader before ImageLoader.getInstance so the shared loader is set up before
     * this adapter uses it. The options show a loading picture while fetching and a failure
     * picture for an empty or failing URI, cache in memory and on disk, and stretch the image to
     * fill the view.
     */
    public FavorableActivityAdapter(Activity activity){
    	this.activity = activity;
    	App.getApp().initImageLoader();      
        options = new DisplayImageOptions.Builder()  
			      .showImageOnLoading(R.drawable.ic_pic_loading)  
			      .showImageForEmptyUri(R.drawable.ic_pic_loading_failure)  
			      .showImageOnFail(R.drawable.ic_pic_loading_failure)  
			      .cacheInMemory(true)  
			      .cacheOnDisk(true)  
			      .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)  
			      .build();  
    	imageLoader = ImageLoader.getInstance();  
    }
    
    public void setFavorableActivity(List<FavorableActivity> favorableActivity){
    	// Keeps the caller's list itself, so later changes the caller makes to that list appear at
    	// the next redraw.
    	this.favorableActivityList = favorableActivity;
    	notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
	// A null list counts as zero rows, so getView is not reached before data arrives.
	return favorableActivityList == null ? 0 : favorableActivityList
		.size();
    }
    @Override
    public Object getItem(int position) {
	return favorableActivityList == null ? null : favorableActivityList.get(position);
    }
    @Override
    public long getItemId(int position) {
	// Uses the position as the id, so ids are not stable when the list is replaced.
	return position;
    }
    @Override
    public View getView(int position, View v, ViewGroup parent) {
	ViewHolder holder;
	// Tags are set only when a row is inflated; a recycled row gets its holder back from that tag.
	if (v == null) {
	    v = activity.getLayoutInflater().inflate(
	    		R.layout.favorable_activity_item, null);
	    holder = new ViewHolder();
	    v.setTag(holder);
	    holder.pic = (ImageView) v.findViewById(R.id.favorable_activity_item_image);
	    holder.title = (TextView) v.findViewById(R.id.favorable_activity_item_title);
	} else {
	    holder = (ViewHolder) v.getTag();
	}
	FavorableActivity favorableActivity = (FavorableActivity) getItem(position);
	holder.title.setText(favorableActivity.title);
	String picUrl = favorableActivity.pic;
	// Runs for recycled rows too, so each row is given the picture for its current position.
	imageLoader.displayImage(picUrl, holder.pic, options);
	return v;
    }
    
    private class ViewHolder {
    	private ImageView pic;
    	private TextView title;
    }
}
