/*
 * Binds a list of SoundProfile objects to card views, showing each profile's icon and name in
 * theme colours. Context and theme are captured in onCreateViewHolder before the holder is built,
 * and both the holder's constructor and dpToPx read them, so neither works before the first
 * onCreateViewHolder call. Taps and long presses report the holder's adapter position to the
 * ItemListener, and a long press also briefly recolours the card.
 */
package orion.soft;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import listeners.ItemListener;

import java.util.List;

public class ProfileCardAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> {
    /**
     * Raw list; bindItem casts every element to SoundProfile, so an element of another type fails
     * with ClassCastException when bound.
     */
    public List items;
    public ItemListener listener;
    /**
     * Refreshed from the parent view on each onCreateViewHolder call and null until the first one.
     */
    public Context context;
    public Preferences theme;
    public ProfileCardAdapter(List items,ItemListener listener){
        this.items=items;
        this.listener=listener;
    }
    public static ItemListener getListener(ProfileCardAdapter adapter){
        return adapter.listener;
    }
    @Override
    public ProfileViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        theme= clsServicio.getPreferences(context);
        // Inflated without a parent, so the card gets no layout params from XML and they are set
        // below.
        CardView cardView= (CardView) inflater.inflate(R.layout.card_view_profile,null);
        ProfileViewHolder vh = new ProfileViewHolder(cardView);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of its content; margins
        // are 10, 15, 10 and 5 dp for left, top, right and bottom.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(dpToPx(10),dpToPx(15),dpToPx(10),dpToPx(5));
        cardView.setLayoutParams(layoutParams);
        cardView.setCardBackgroundColor(theme.secondaryColor);
        return vh;
    }
    public void bindItem(ProfileViewHolder holder, int position){
        SoundProfile profile= (SoundProfile) items.get(position);
        holder.icon.setImageResource(profile.iconRes);
        holder.label.setText(profile.profileName);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ProfileViewHolder) holder,position);
    }
    @Override
    public int getItemCount(){
        return items.size();
    }

    /**
     * Inner class, so it reads the adapter's theme and listener; each created view gets its label
     * colour and both click handlers once, here.
     */
    class ProfileViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public ProfileViewHolder(View v){
            super(v);
            icon=v.findViewById(R.id.icon);
            label=v.findViewById(R.id.label);
            label.setTextColor(theme.secondaryTextColor);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
                    // being removed; the value is passed on unchanged.
                    listener.onItemClick(getAdapterPosition());
                }
            });
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(getAdapterPosition());
                    // A long press tints the card with primaryColor for about 2000 ms, then
                    // restores secondaryColor. The wait runs off the UI thread, and the restore is
                    // posted back to it.
                    final CardView finalV= (CardView) view;
                    finalV.setCardBackgroundColor(theme.primaryColor);
                    new Thread(){
                        @Override
                        public void run() {
                            SoundProfileHelper.sleep(2000);
                            try{
                                // Any exception thrown while posting the restore is swallowed, so
                                // the card may keep primaryColor.
                                finalV.post(() -> finalV.setCardBackgroundColor(theme.secondaryColor  ));
                            }catch (Exception ignored){}
                        }
                    }.start();
                    return true;
                }
            });
        }
    }

    /**
     * Rounds to nearest: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, cast to 28 px; context
     * must already be set by onCreateViewHolder.
     */
    private int dpToPx(int dp){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int)((dp*displayMetrics.density)+0.5);
    }
}
