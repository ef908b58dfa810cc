/*
 * Horizontal picker of face effects. At construction it builds its category list from the cached
 * server config, or from the bundled asset if that fails. It then adds one button per category and
 * fills a RecyclerView whose cells stack two effects. Tapping an effect toggles its selection. A
 * selected effect whose files are missing is downloaded on one background thread by DownloadTask,
 * which posts to handler when done; an installed effect is reported through the listener. The
 * categories list, the item flags and effectSelected are shared by the adapter, the click
 * listeners and the download path.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.JsonReader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceuLayout extends RelativeLayout implements View.OnClickListener {

	private RecyclerView itemRecycler;
	private LinearLayout categoryContainer;
	private DisplayMetrics displayMetrics;
	
	/**
	 * Only marks the layout released. DownloadTask then stops posting completion messages, but
	 * downloads already running still finish.
	 */
	public void release() {
	    this.released = true;
    }
	
	private Context context;
	/**
	 * Chooses one effect per RecyclerView cell instead of two stacked. createHolder,
	 * ItemViewHolder, bindItem and getItemCount all read it and must agree.
	 */
	private boolean singleItemMode = false;
	/**
	 * One tab of effects. Its button's id is the category's position, which onClick uses to find
	 * it.
	 */
	class Category {
		public String id;
		public String name;
		public String normalImageUrl;
		public String selectedImageUrl;
		public boolean selected;
		public Button button;
		public List<EffectItem> effects;
		private Category() {
			selected = false;
			effects = new ArrayList<EffectItem>();
		}
	}
	/**
	 * Per-effect UI state. selected and downloading drive the highlight and spinner in bindItem.
	 * fromAll marks items copied into the aggregate category, and categoryIndex is assigned after
	 * parsing.
	 */
	class EffectItem {
		public String id;
		public String normalImageUrl;
		public String url;
		public boolean selected;
		public boolean downloading;
		public boolean unavailable;
		public boolean fromAll;
		public int categoryIndex;
		private EffectItem() {
			selected = false;
			downloading = false;
			unavailable = false;
			fromAll = false;
		}
	}
	/**
	 * Index of the shown category, which is also the id of its button.
	 */
	int selectedIndex = 0;
	/**
	 * Pixel width of each category button, set in init to the screen width divided by the category
	 * count.
	 */
	int itemWidth = 100;
	/**
	 * True while some effect is chosen. While it is true, unavailable cells hide their highlight.
	 */
	boolean effectSelected = false;
	boolean released = false;
	
	private final static String TAG = "faceu";
	public final static String SOURCE_TAG = "66";
	public final static String EMPTY_STRING = "";
	/**
	 * After parseConfig this holds only the aggregate category built by addAllCategory.
	 */
	List<Category> categories = new ArrayList<Category>();
	FaceuCallback listener;
	FaceuAdapter adapter;
	
	public FaceuLayout(Context context) {
        super(context);
        this.context = context;
        init();
	}
	
	public FaceuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
        init();
	}

	public FaceuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context = context;
        init();
	}

	/**
	 * Stops new downloads from being accepted, though queued or running tasks still complete.
	 * Nulling the field lets startDownload create a fresh executor if the view is used again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (downloadExecutor != null) {
			downloadExecutor.shutdown();
			downloadExecutor = null;
		}
	}

	public void setFaceuListener(FaceuCallback listener) {
		this.listener = listener;
	}

	/**
	 * loadConfig must fill categories before itemWidth is derived and the buttons are built.
	 * categories is never empty here because parseConfig always ends with addAllCategory. With a
	 * 1080 px screen and one category, the button is 1080 px wide.
	 */
	private void init() {
        inflate(context, R.layout.hj_ui_live_faceu_layout, this);

        // In the layout editor only the inflated layout is shown; config loading and button setup
        // are skipped.
        if (isInEditMode()) return;

		itemRecycler = (RecyclerView) findViewById(R.id.recycler_view);
		categoryContainer = (LinearLayout) findViewById(R.id.category_view);
		
		displayMetrics = getResources().getDisplayMetrics();
		
		loadConfig();

		itemWidth = displayMetrics.widthPixels / categories.size();
        
		for (int i = 0; i < categories.size(); i++) {
			categories.get(i).button = new Button(context);
			categories.get(i).button.setId(i);
			categories.get(i).button.setText(categories.get(i).name);
			categories.get(i).button.setGravity(Gravity.CENTER);
			categories.get(i).button.setTextColor(Color.WHITE);
			categories.get(i).button.setTextSize(14.0f);
			categories.get(i).button.setOnClickListener(this);
			addCategoryButton(categories.get(i).button);
			
			// Only the initially selected category gets the white-on-black style. The others get
			// the same dimmed colours that onClick uses.
			if (i == selectedIndex) {
				categories.get(i).button.setTextColor(Color.WHITE);
				categories.get(i).button.setBackgroundColor(Color.BLACK);
			} else {
				categories.get(i).button.setTextColor(-2130706433);
				categories.get(i).button.setBackgroundColor(-14803164);				
			}
		}
		
		setupRecycler();

	}
	
	/**
	 * Each button is itemWidth pixels wide and as tall as the container.
	 */
	private void addCategoryButton(Button btn) {
		ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        categoryContainer.addView(btn, lp);
		
	}
	
	private void setupRecycler() {
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		itemRecycler.setLayoutManager(manager);
		// showCategory indexes categories directly, so it runs only when there is at least one
		// entry.
		if (categories.size() > 0) {
			showCategory(selectedIndex);
		}
	}

	/**
	 * The adapter is created once and afterwards only pointed at the chosen category's effect
	 * list. The list is shared, not copied, so flag changes on items show on the next refresh.
	 */
	private void showCategory(int index) {
		if (adapter == null) {
			adapter = new FaceuAdapter(categories.get(index).effects);			
			itemRecycler.setAdapter(adapter);			
		} else
			adapter.setItems(categories.get(index).effects);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Restyles every button so that only the clicked one looks selected, and switches the recycler
	 * to that category. A view whose id matches no index just dims all buttons.
	 */
	@Override
	public void onClick(View v) {
		int buttonId = v.getId();
		for (int i = 0; i < categories.size(); i++) {
			if (buttonId == i) {
				categories.get(i).button.setTextColor(Color.WHITE);
				categories.get(i).button.setBackgroundColor(Color.BLACK);
				selectedIndex = i;
				showCategory(i);
			} else {
				categories.get(i).button.setTextColor(-2130706433);
				categories.get(i).button.setBackgroundColor(-14803164);			
			}
		}
	}

	///////////////////////////////////////////////////////////////
	// faceu config
	//////////////////////////////////////////////////////////////
	
	private void loadConfig() {
		// parseCachedConfig returns 0 only when a cached string existed and parsed completely.
		int ret = parseCachedConfig();
		if (ret != 0) {
			//fail to parse cached config, read default config
			readAssetConfig();
		}		
	}
	
	/**
	 * Lines are joined without separators, which does not affect the JSON. On a read error,
	 * whatever was read so far is parsed. Even when nothing was read, parseConfig still adds the
	 * aggregate category.
	 */
	private void readAssetConfig() {
		AssetManager am = context.getAssets();
		InputStreamReader inputStreamReader;
		String data = "";
		try {
			inputStreamReader = new InputStreamReader(am.open("faceu.txt"));
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line = null;
			while((line = reader.readLine()) != null)
			data += line;
		} catch (IOException e) {
			e.printStackTrace();
		}
		parseConfig(data);
	}
	
	/**
	 * Reads the string that ConfigRequestListener stores under the same key. Returns -1 when
	 * nothing is cached.
	 */
	private int parseCachedConfig() {
		String data = PreferenceManager.getString("faceu_data");
		return TextUtils.isEmpty(data) ? -1 : parseConfig(data);
	}
	
	/**
	 * Streams a JSON array of category objects and appends each one to categories. Each category
	 * has fenlei_id, image urls and fenlei_arr, an array of effects with texiao_id, texiao_url and
	 * texiao_img_normal. Returns 0 only when the whole array is read. On any error it returns -1,
	 * and categories added so far stay. The aggregate step and the categoryIndex numbering run in
	 * both cases.
	 */
	private int parseConfig(String config) {
		JsonReader reader = new JsonReader(new StringReader(config));
		int ret = -1;
		try {
			reader.beginArray();
		    while (reader.hasNext()) {
		         Category category = new Category();		
		         reader.beginObject();
		         while (reader.hasNext()) {		 
		        	 String name = reader.nextName();
		        	 switch (name) {
		        		 case "fenlei_id" : category.id = reader.nextString();break;
		        		 case "fenlei_img_normal" : category.normalImageUrl = reader.nextString();break;
		        		 case "fenlei_img_select" : category.selectedImageUrl = reader.nextString();break;
		        		 case "fenlei_arr" : {
		        			 reader.beginArray();
		        			 while (reader.hasNext()) {
		        			     EffectItem item = new EffectItem();
		        			     reader.beginObject();
		        			     while (reader.hasNext()) {
                                     String key = reader.nextName();
		        			 	     switch (key) {
		        			 	         case "texiao_id": {item.id = reader.nextString();break;}
                                         case "texiao_url": {item.url = reader.nextString();break;}
                                         case "texiao_img_normal": {item.normalImageUrl = reader.nextString();break;}
		        			 	     }
		        			     }
		        				 reader.endObject();
			        	         // An item is added even if some of its keys were absent, leaving
			        	         // those fields null.
			        	         category.effects.add(item);
							 }
		        			 reader.endArray();
		        		 }
		        	 }
		         }
		         reader.endObject();
		         
			     categories.add(category);
		    }
		    reader.endArray();
		    ret = 0;
		}
		catch (Throwable t) {
			// keep the categories parsed before the error
		}
		// Runs after success or failure. It replaces categories with a list holding only the
		// aggregate, so the numbering below refers to that list and every item gets index 0.
		addAllCategory();
		//assign parent category index to each effect item
		for (int i = 0; i < categories.size(); i++) {
			for (int j = 0; j < categories.get(i).effects.size(); j++)
				categories.get(i).effects.get(j).categoryIndex = i;
		}
		return ret;
	}
	
	
	/**
	 * Builds the aggregate category from every parsed category except the one whose id is mask,
	 * compared case-insensitively. Each copied item is marked fromAll. The item objects are
	 * shared, not cloned. The parsed categories are not carried over, so categories ends up as a
	 * one-element list. Always returns 0.
	 */
	private int addAllCategory() {
		List<Category> list = new ArrayList<>();
		//add "ALL" (聚合) category
		Category all = new Category();
		all.id = FaceuLayout.EMPTY_STRING;
		all.normalImageUrl = FaceuLayout.EMPTY_STRING;
		all.selectedImageUrl = FaceuLayout.EMPTY_STRING;
		
		all.name = getContext().getString(R.string.hj_ui_live_faceu);
		for (int i = 0; i < categories.size(); i++) {
			//ignore [mask] category
			if (categories.get(i).id.equalsIgnoreCase("mask"))
				continue;
			for (int j = 0; j < categories.get(i).effects.size(); j++) {
				categories.get(i).effects.get(j).fromAll = true;
				all.effects.add(categories.get(i).effects.get(j));
			}
		}
		list.add(0, all);
		categories = list;
		return 0;
	}
	
	///////////////////////////////////////////////////////////////////////
	// recycler view adapter
	///////////////////////////////////////////////////////////////////////

	class FaceuAdapter extends RecyclerView.Adapter<FaceuAdapter.ItemViewHolder> {

		/**
		 * The current category's effect list, shared with categories.
		 */
		List<EffectItem> items;

		// outer layout, used by the click listeners
		final FaceuLayout owner = FaceuLayout.this;
		
		/**
		 * Finds the two stacked cells by the ids 1 and 2 that createHolder assigns. In single-item
		 * mode the second set of views stays null.
		 */
		public class ItemViewHolder extends RecyclerView.ViewHolder {		
			public ImageView icon;
			public ProgressBar progress;
			public RelativeLayout selectBackground;
			public ImageView secondIcon;
			public ProgressBar secondProgress;
			public RelativeLayout secondSelectBackground;
			
			public ItemViewHolder(View itemView) {
				super(itemView);
				
				RelativeLayout firstItem = (RelativeLayout) itemView.findViewById(1);
				RelativeLayout secondItem = (RelativeLayout) itemView.findViewById(2);

				icon = (ImageView) firstItem.findViewById(R.id.img);
				progress = (ProgressBar) firstItem.findViewById(R.id.progress);
				selectBackground = (RelativeLayout) firstItem.findViewById(R.id.bg_sel);
				if (singleItemMode)
					return;
				secondIcon = (ImageView) secondItem.findViewById(R.id.img);
				secondProgress = (ProgressBar) secondItem.findViewById(R.id.progress);
				secondSelectBackground = (RelativeLayout) secondItem.findViewById(R.id.bg_sel);
			}		
		}		
		
		@Override
		public void onBindViewHolder(ItemViewHolder holder, int position) {
			bindItem(holder, position);
		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

        @SuppressLint("InflateParams")
        public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
 
        	LinearLayout linearLayout = new LinearLayout (parent.getContext());
        	linearLayout.setOrientation(LinearLayout.VERTICAL);
        	ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams((int)(60 * displayMetrics.density), (int)(60 * displayMetrics.density));
        	RelativeLayout firstItem = (RelativeLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.hj_ui_live_faceu_item, null);
        	firstItem.setId(1);
        	linearLayout.addView(firstItem, lp);
        	if (!singleItemMode) {
        	RelativeLayout secondItem = (RelativeLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.hj_ui_live_faceu_item, null);
        	secondItem.setId(2);
        	linearLayout.addView(secondItem, lp);
        	}
        	return new ItemViewHolder(linearLayout);
        }

		/**
		 * The default drawable is shown while loading, for empty urls and on failure. RGB_565 and
		 * in-sample scaling keep bitmaps small, and images are cached in memory and on disk.
		 */
		private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hj_ui_live_faceu_default)
				.showImageForEmptyUri(R.drawable.hj_ui_live_faceu_default)
				.showImageOnFail(R.drawable.hj_ui_live_faceu_default)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true)
				.build();

		/**
		 * Maps a recycler position to item indexes: in paired mode, position 2 shows items 4 and
		 * 5. The first cell of a position always has an item. The second cell is hidden in the
		 * last column of an odd-length list.
		 */
		public void bindItem(ItemViewHolder holder, int position) {
			
			if (items == null)
				return;
			
			int itemIndex1 = singleItemMode ? position : position * 2;
			int itemIndex2 = position * 2 + 1;
			
			//bind the first item
			if (items.get(itemIndex1).unavailable) {
				// An unavailable item shows a fixed icon with 10 dp padding. Its highlight appears
				// only while no effect is selected, and clicking it cancels instead of toggling.
				holder.progress.setVisibility(View.INVISIBLE);
				if (effectSelected)
				    holder.selectBackground.setVisibility(View.INVISIBLE);
				else
				    holder.selectBackground.setVisibility(View.VISIBLE);
				int i = (int)(10 * displayMetrics.density);
				holder.icon.setPadding(i, i, i, i);
				holder.icon.setImageResource(R.drawable.hj_ui_live_faceu_not_use);

				holder.icon.setOnClickListener(new NotUseClickListener(this, holder));				
			} else {
				int i = (int)(5 * displayMetrics.density);
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setPadding(i, i, i, i);
				ImageLoader.getInstance().displayImage(items.get(itemIndex1).normalImageUrl, holder.icon, imageOptions);
	
				if (items.get(itemIndex1).downloading)
					holder.progress.setVisibility(View.VISIBLE);
				else
					holder.progress.setVisibility(View.INVISIBLE);
	
				if (items.get(itemIndex1).selected)
					holder.selectBackground.setVisibility(View.VISIBLE);
				else
					holder.selectBackground.setVisibility(View.INVISIBLE);	

				// A new listener on each bind carries the absolute item index, so a recycled
				// holder never acts on an old position.
				holder.icon.setOnClickListener(new ItemClickListener(this, itemIndex1));
			}
			
		    if (singleItemMode)
		    	return;
		    
			//bind the second item
			if (itemIndex2 < items.size()) {
				int i = (int)(5 * displayMetrics.density);
				holder.secondIcon.setVisibility(View.VISIBLE);
				holder.secondIcon.setPadding(i, i, i, i);
				ImageLoader.getInstance().displayImage(items.get(itemIndex2).normalImageUrl, holder.secondIcon, imageOptions);
				if (items.get(itemIndex2).downloading)
					holder.secondProgress.setVisibility(View.VISIBLE);
				else
					holder.secondProgress.setVisibility(View.INVISIBLE);
	
				if (items.get(itemIndex2).selected)
					holder.secondSelectBackground.setVisibility(View.VISIBLE);
				else
					holder.secondSelectBackground.setVisibility(View.INVISIBLE);	

				holder.secondIcon.setOnClickListener(new ItemClickListener(this, itemIndex2));
			} else {
				holder.secondIcon.setVisibility(View.INVISIBLE);
				holder.secondSelectBackground.setVisibility(View.INVISIBLE);
				holder.secondProgress.setVisibility(View.INVISIBLE);
			}		    
		}

		public FaceuAdapter(List<EffectItem> items) {
			setItems(items);
		}
		
		/**
		 * Only swaps the list reference. showCategory calls notifyDataSetChanged afterwards to
		 * redraw.
		 */
		public void setItems(List<EffectItem> items) {
			this.items = items;
		}
		
		@Override
		public int getItemCount() {
			// Rounds up in paired mode: 5 items give 5/2 + 5%2 = 3 positions. With no list the
			// count is 0.
			return (items != null) ? (singleItemMode ? items.size() : items.size() / 2 + items.size() % 2) : 0;
		}
				
		/**
		 * Clicking a selected item deselects every aggregate item and reports onCancel. Otherwise
		 * the item becomes the only selected aggregate item. It is then either refreshed,
		 * downloaded or reported through onResult with its id, depending on the checks below.
		 */
		void toggleItem(int itemIndex1) {
			if (items.get(itemIndex1).selected) {			
				effectSelected = false;
				clearNotUsedStates();
				if (listener != null)
					listener.onCancel();
				
			} else {
				effectSelected = true;				
				clearNotUsedStates();	
				items.get(itemIndex1).selected = true;	
				// A second tap while a download is running keeps the selection but queues nothing
				// new.
				if (items.get(itemIndex1).downloading) {
					adapter.notifyDataSetChanged();
					return;
				}
				String targetPath = HJDirUtils.getFaceuDir() + items.get(itemIndex1).id + File.separator;				
				String configPath = targetPath + "config";
				File dir = new File(targetPath);
				File file = new File(configPath);
				// The config file marks a finished install. If the folder or that file is missing,
				// the folder is cleared before the effect is fetched again.
				if (!dir.isDirectory() || !file.isFile()) {
					items.get(itemIndex1).downloading = true;
					FileUtils.deleteFile(targetPath);
					// itemIndex1 is the position in the current list. DownloadTask sends it back
					// with categoryIndex in its completion message.
					startDownload(items.get(itemIndex1).url, items.get(itemIndex1).categoryIndex, itemIndex1);		
				} else 
				if (listener != null)
					listener.onResult(items.get(itemIndex1).id);				
			}		
			adapter.notifyDataSetChanged();
		}			
	}
	
	/**
	 * Deselects items in every category, whereas clearNotUsedStates touches only fromAll items.
	 */
	final void clearItemStates() {
		for (int i = 0; i < categories.size(); i++) {
			for (int j = 0; j < categories.get(i).effects.size(); j++)
				categories.get(i).effects.get(j).selected = false;
		}		
	}
	
	/**
	 * Clears every selection and the selected flag without notifying the listener. The adapter
	 * already exists because init always shows a category.
	 */
	public void resetSelection() {
		clearItemStates();
		effectSelected = false;
		adapter.notifyDataSetChanged();
	}
	
	private void clearNotUsedStates() {
		for (int i = 0; i < categories.size(); i++) {
			for (int j = 0; j < categories.get(i).effects.size(); j++)
				if (categories.get(i).effects.get(j).fromAll)
				    categories.get(i).effects.get(j).selected = false;
		}		
	}

	//////////////////////////////////////////////////////////////////
	// Download Faceu resource
	//////////////////////////////////////////////////////////////////
	
	private ExecutorService  downloadExecutor = null;
	
	/**
	 * Created on the thread that constructs the view. DownloadTask posts what 11 to it from the
	 * download thread, with arg1 categoryIndex and arg2 the item index.
	 */
	Handler handler = new Handler(new DownloadCallback(this));
	/**
	 * Must equal the literal 11 that DownloadTask sends.
	 */
	private final static int MSG_DOWNLOAD_DONE = 11;
	
	/**
	 * The single-thread executor runs downloads one at a time in request order. It is created
	 * lazily, and created again after onDetachedFromWindow nulls it.
	 */
	private void startDownload(String url, int categoryIndex, int itemIndex) {		
		if (downloadExecutor == null)
			downloadExecutor = Executors.newSingleThreadExecutor();		
		downloadExecutor.execute(new DownloadTask(this, url, categoryIndex, itemIndex));
	}


	
}
