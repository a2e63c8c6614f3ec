package com.elravio.camera.scary.editor.sticker_item;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elravio.camera.scary.editor.Editor_Activity;
import com.elravio.camera.scary.editor.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class load_stickers_View extends Fragment {
     /**
      * Category tab buttons; each has a matching *_pressed overlay that marks the current
      * category.
      */
     ImageView sticker1,sticker2,sticker3,sticker4;
     ImageView sticker1_pressed, sticker2_pressed, sticker3_pressed, sticker4_pressed;
     ImageView backto_edit;
    RecyclerView sticker_items_view;
    // Picasso holds a target weakly, so the pending sticker load's target is kept here.
    Target target;
    /**
     * Extension appended to every generated sticker name; it must match the asset files.
     */
    String format=".png";
    /**
     * Each category is a prefix plus a count, and the prefix is also the asset subfolder;
     * granny_face with 20 gives granny_face1.png through granny_face20.png, so adding files means
     * raising the count.
     */
    String sticker_name_1="granny_face";int number_stickers_1=20;
    String sticker_name_2="granny_blood";int number_stickers_2=72;
    String sticker_name_3="granny_eyes";int number_stickers_3=19;
    String sticker_name_4="granny_scary";int number_stickers_4=29;

    /**
     * Inflates the layout, wires each tab to swap the category and move the overlay, builds the
     * grid, then opens category 1 so the grid is filled on first show.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.load_sticker,container,false);

        sticker1 = (ImageView) view.findViewById(R.id.sticker1);
        sticker2 = (ImageView) view.findViewById(R.id.sticker2);
        sticker3 = (ImageView) view.findViewById(R.id.sticker3);
        sticker4 = (ImageView) view.findViewById(R.id.sticker4);

        sticker1_pressed = (ImageView) view.findViewById(R.id.sticker1_pressed);
        sticker2_pressed = (ImageView) view.findViewById(R.id.sticker2_pressed);
        sticker3_pressed = (ImageView) view.findViewById(R.id.sticker3_pressed);
        sticker4_pressed = (ImageView) view.findViewById(R.id.sticker4_pressed);

        backto_edit =(ImageView)view.findViewById(R.id.backto_edit) ;

        // Every tab handler swaps the adapter first, then shows its own overlay and hides the
        // other three, so after any tap exactly one overlay is visible.
        sticker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSticker1();
                show_sticker1_pressed();
                hide_sticker2_pressed();
                hide_sticker3_pressed();
                hide_sticker4_pressed();
            }
        });
        sticker2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSticker2();
                show_sticker2_pressed();
                hide_sticker1_pressed();
                hide_sticker3_pressed();
                hide_sticker4_pressed();
            }
        });
        sticker3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSticker3();
                show_sticker3_pressed();
                hide_sticker1_pressed();
                hide_sticker2_pressed();
                hide_sticker4_pressed();

            }
        });
        sticker4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSticker4();
                show_sticker4_pressed();
                hide_sticker1_pressed();
                hide_sticker2_pressed();
                hide_sticker3_pressed();
            }
        });
        // Back button returns the host to its editing view.
        backto_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEdit();
            }
        });
        // Three columns per row, with _2sdp of padding around every cell from Item_Decoration.
        sticker_items_view = (RecyclerView) view.findViewById(R.id.sticker_itmes_view);
        GridLayoutManager gridlayout = new GridLayoutManager(getActivity(),3);
        sticker_items_view.setLayoutManager(gridlayout);
        sticker_items_view.addItemDecoration(
                new Item_Decoration(getResources().getDimensionPixelSize(R.dimen._2sdp)));
        // Only category 1's overlay is set here; the other overlays keep the visibility the layout
        // gives them until a tab is tapped.
        openSticker1();
        show_sticker1_pressed();
        return view;
    }

    /**
     * Builds names from 1 through number_stickers_1 inclusive and replaces the grid's adapter with
     * a new one, so scroll position is not kept between tabs; a count of 0 would leave the grid
     * empty.
     */
    private void openSticker1() {
        ArrayList<String> catListItem = new ArrayList<>();
        for (int i =1; i<=number_stickers_1;++i){
            catListItem.add(sticker_name_1+i+format);
        }
        Stickers_cat_1 stickers_cat_1= new Stickers_cat_1(catListItem);
        sticker_items_view.setAdapter(stickers_cat_1);
    }
    /**
     * Same steps as openSticker1 for the granny_blood prefix and its 72 files.
     */
    private void openSticker2() {
        ArrayList<String> catListItem = new ArrayList<>();
        for (int i =1; i<=number_stickers_2;++i){
            catListItem.add(sticker_name_2+i+format);
        }
        Stickers_cat_2 stickers_cat_2= new Stickers_cat_2(catListItem);
        sticker_items_view.setAdapter(stickers_cat_2);

    }

    /**
     * Same steps for the granny_eyes prefix and its 19 files.
     */
    private void openSticker3() {
        ArrayList<String> catListItem = new ArrayList<>();
        for (int i =1; i<=number_stickers_3;++i){
            catListItem.add(sticker_name_3+i+format);
        }
        Stickers_cat_3 stickers_cat_3 = new Stickers_cat_3(catListItem);
        sticker_items_view.setAdapter(stickers_cat_3);
    }

    /**
     * Same steps for the granny_scary prefix and its 29 files.
     */
    private void openSticker4() {
        ArrayList<String> catListItem = new ArrayList<>();
        for (int i =1; i<=number_stickers_4;++i){
            catListItem.add(sticker_name_4+i+format);
        }
        Stickers_cat_4 stickers_cat_4= new Stickers_cat_4(catListItem);
        sticker_items_view.setAdapter(stickers_cat_4);
    }

    /**
     * Overlays switch between VISIBLE and GONE, so a hidden overlay takes no layout space.
     */
    public void show_sticker1_pressed() {
        sticker1_pressed.setVisibility(View.VISIBLE);
    }

    public void hide_sticker1_pressed() {
        sticker1_pressed.setVisibility(View.GONE);
    }

    public void show_sticker2_pressed() {
        sticker2_pressed.setVisibility(View.VISIBLE);
    }

    public void hide_sticker2_pressed() {
        sticker2_pressed.setVisibility(View.GONE);
    }

    public void show_sticker3_pressed() {
        sticker3_pressed.setVisibility(View.VISIBLE);
    }

    public void hide_sticker3_pressed() {
        sticker3_pressed.setVisibility(View.GONE);
    }

    public void show_sticker4_pressed() {
        sticker4_pressed.setVisibility(View.VISIBLE);
    }

    public void hide_sticker4_pressed() {
        sticker4_pressed.setVisibility(View.GONE);
    }
    /**
     * The cast throws ClassCastException if this fragment is hosted by any activity other than
     * Editor_Activity.
     */
    public void openEdit() {
        Editor_Activity editor = (Editor_Activity)getActivity();
        editor.backto_Edit();
    }

    /**
     * Grid adapter for category 1; the four adapter classes differ only in the prefix used as the
     * asset folder. As an inner class it reads the fragment's sticker_name_1, target and
     * getActivity().
     */
    public class Stickers_cat_1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> catListItem;

        public Stickers_cat_1(ArrayList<String> catListItem) {
            this.catListItem = catListItem;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every cell uses the stickers_cadre_view layout, and viewType is ignored because all
            // items are plain images.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.stickers_cadre_view,parent,false);
            return new Stickers_cat_1.ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Stickers_cat_1.ImageHolder imageHolder = (Stickers_cat_1.ImageHolder)holder;
            // Picasso cancels any earlier request on the same ImageView when a recycled holder is
            // rebound, so fast scrolling does not leave an older sticker in a cell.
            Picasso.with(getActivity())
                    .load("file:///android_asset/sd_stickers/"+sticker_name_1+"/"+catListItem.get(position))
                    .into(imageHolder.stickerimage);
        }

        @Override
        public int getItemCount() {
            return catListItem.size();
        }

        /**
         * Holds one cell's ImageView and installs its click handler once, at creation; the handler
         * reads getAdapterPosition at click time, so a recycled holder picks the sticker it now
         * shows.
         */
        public class ImageHolder extends RecyclerView.ViewHolder {
            ImageView stickerimage;

            public ImageHolder(View itemView) {

                super(itemView);
                stickerimage = (ImageView)itemView.findViewById(R.id.sticker_cadre_view);
                stickerimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap stores a new Target in the fragment field, replacing the
                        // previous one; that field is what keeps the target reachable until
                        // Picasso delivers the bitmap.
                        target = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // The decoded bitmap goes to the host's openDialogueStickers; the
                                // failure and placeholder callbacks do nothing, so a failed load
                                // shows no sign to the user.
                                Editor_Activity editor = (Editor_Activity)getActivity();
                                editor.openDialogueStickers(bitmap);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        };
                        // Loads the same asset path as the thumbnail, using the holder's current
                        // position in catListItem.
                        Picasso.with(getActivity())
                                .load("file:///android_asset/sd_stickers/"+sticker_name_1+"/"+catListItem.get(getAdapterPosition())).into(target);
                    }
                });

            }
        }
    }
    /**
     * Category 2 adapter; same structure as Stickers_cat_1, reading from the granny_blood folder.
     */
    public class Stickers_cat_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> catListItem;

        public Stickers_cat_2(ArrayList<String> catListItem) {
            this.catListItem = catListItem;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.stickers_cadre_view,parent,false);
            return new Stickers_cat_2.ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Stickers_cat_2.ImageHolder imageHolder = (Stickers_cat_2.ImageHolder)holder;
            // Thumbnail path is the sd_stickers asset folder plus sticker_name_2 plus the
            // generated file name, such as granny_blood5.png.
            Picasso.with(getActivity())
                    .load("file:///android_asset/sd_stickers/"+sticker_name_2+"/"+catListItem.get(position))
                    .into(imageHolder.stickerimage);
        }

        @Override
        public int getItemCount() {
            return catListItem.size();
        }

        /**
         * Click handler is set once per holder and resolves the sticker by adapter position at tap
         * time.
         */
        public class ImageHolder extends RecyclerView.ViewHolder {
            ImageView stickerimage;

            public ImageHolder(View itemView) {

                super(itemView);
                stickerimage = (ImageView)itemView.findViewById(R.id.sticker_cadre_view);
                stickerimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Replaces the shared target so the newest load stays referenced until its
                        // callback runs.
                        target = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Bitmap is handed to the editor host when loading succeeds; a
                                // failure is silently ignored.
                                Editor_Activity editor = (Editor_Activity)getActivity();
                                editor.openDialogueStickers(bitmap);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        };
                        // Reloads the tapped category 2 asset at full size into the target rather
                        // than the cell's ImageView.
                        Picasso.with(getActivity())
                                .load("file:///android_asset/sd_stickers/"+sticker_name_2+"/"+catListItem.get(getAdapterPosition())).into(target);
                    }
                });

            }
        }
    }
    /**
     * Category 3 adapter; same structure as Stickers_cat_1, reading from the granny_eyes folder.
     */
    public class Stickers_cat_3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> catListItem;

        public Stickers_cat_3(ArrayList<String> catListItem) {
            this.catListItem = catListItem;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.stickers_cadre_view,parent,false);
            return new Stickers_cat_3.ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Stickers_cat_3.ImageHolder imageHolder = (Stickers_cat_3.ImageHolder)holder;
            // Thumbnail load for position in the granny_eyes folder; a rebind cancels the cell's
            // earlier request.
            Picasso.with(getActivity())
                    .load("file:///android_asset/sd_stickers/"+sticker_name_3+"/"+catListItem.get(position))
                    .into(imageHolder.stickerimage);
        }

        @Override
        public int getItemCount() {
            return catListItem.size();
        }

        /**
         * Position comes from getAdapterPosition at click time, not from the bind call.
         */
        public class ImageHolder extends RecyclerView.ViewHolder {
            ImageView stickerimage;

            public ImageHolder(View itemView) {

                super(itemView);
                stickerimage = (ImageView)itemView.findViewById(R.id.sticker_cadre_view);
                stickerimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // New target stored in the fragment field; an earlier pending tap's target
                        // is no longer referenced there.
                        target = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Successful loads go to the host's openDialogueStickers; failures
                                // do nothing.
                                Editor_Activity editor = (Editor_Activity)getActivity();
                                editor.openDialogueStickers(bitmap);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        };
                        // Loads the tapped granny_eyes asset into the shared target.
                        Picasso.with(getActivity())
                                .load("file:///android_asset/sd_stickers/"+sticker_name_3+"/"+catListItem.get(getAdapterPosition())).into(target);
                    }
                });

            }
        }
    }
    /**
     * Category 4 adapter; same structure as Stickers_cat_1, reading from the granny_scary folder.
     */
    public class Stickers_cat_4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> catListItem;

        public Stickers_cat_4(ArrayList<String> catListItem) {
            this.catListItem = catListItem;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.stickers_cadre_view,parent,false);
            return new Stickers_cat_4.ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Stickers_cat_4.ImageHolder imageHolder = (Stickers_cat_4.ImageHolder)holder;
            // Thumbnail load for position in the granny_scary folder.
            Picasso.with(getActivity())
                    .load("file:///android_asset/sd_stickers/"+sticker_name_4+"/"+catListItem.get(position))
                    .into(imageHolder.stickerimage);
        }

        @Override
        public int getItemCount() {
            return catListItem.size();
        }

        /**
         * Holder for category 4 cells; its tap handler works like those of the other three
         * categories.
         */
        public class ImageHolder extends RecyclerView.ViewHolder {
            ImageView stickerimage;

            public ImageHolder(View itemView) {

                super(itemView);
                stickerimage = (ImageView)itemView.findViewById(R.id.sticker_cadre_view);
                stickerimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Replaces the shared target for this tap's load.
                        target = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // Passes the loaded bitmap to the editor host; failures and
                                // placeholders are ignored.
                                Editor_Activity editor = (Editor_Activity)getActivity();
                                editor.openDialogueStickers(bitmap);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        };
                        // Loads the tapped granny_scary asset into the shared target.
                        Picasso.with(getActivity())
                                .load("file:///android_asset/sd_stickers/"+sticker_name_4+"/"+catListItem.get(getAdapterPosition())).into(target);
                    }
                });

            }
        }
    }
}
