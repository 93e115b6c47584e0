/*
 * Shows a list of gallon amounts as text cells. The cell whose text equals selectedValue, ignoring
 * case, is drawn with the selected background and white text, and all the others get the plain
 * background and black text. The callback passed in is stored with the list.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnelor.Activity.HomeActivity;
import com.welnelor.myexpressoil.R;

import java.util.ArrayList;

public class GallonAdapter extends RecyclerView.Adapter<GallonAdapter.GallonViewHolder>{
	private ArrayList<String> gallonList;
	private Context context;
	private HomeActivity.GallonSeleted gallonSeleted;
	private String selectedValue;

	public GallonAdapter(Context context, ArrayList<String> gallonList, HomeActivity.GallonSeleted gallonSeleted, String selectedValue){
		this.context=context;
		this.gallonList=gallonList;
		this.gallonSeleted=gallonSeleted;
		this.selectedValue=selectedValue;
	}

	@Override
	public GallonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.add_gallons, viewGroup, false);
		return new GallonViewHolder(v);
	}

	@Override
	public void onBindViewHolder(GallonViewHolder gallonViewHolder, final int i) {
		gallonViewHolder.tvGallon.setText(gallonList.get(i).toString());
		// selectedValue must not be null, because equalsIgnoreCase is called on it for every bound
		// row.
		if(selectedValue.equalsIgnoreCase(gallonList.get(i).toString())){
			gallonViewHolder.tvGallon.setBackground(context.getDrawable(R.drawable.selected_gallons));
			gallonViewHolder.tvGallon.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			gallonViewHolder.tvGallon.setBackground(context.getDrawable(R.drawable.no_of_gallons));
			gallonViewHolder.tvGallon.setTextColor(context.getResources().getColor(R.color.black));
		}
		// The tag holds the same string as the cell text, so a click handler can read the amount
		// from the view.
		gallonViewHolder.tvGallon.setTag(gallonList.get(i).toString());
	}

	@Override
	public int getItemCount() {
		return gallonList.size();
	}

	class GallonViewHolder extends RecyclerView.ViewHolder{
		TextView tvGallon;
		public GallonViewHolder(View itemView){
			super(itemView);
			tvGallon=(TextView)itemView.findViewById(R.id.tv_gallon);
		}
	}
}
