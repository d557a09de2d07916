/*
 * Feeds a RecyclerView with cards that show each ListItem's name and icon, colored from the
 * Preferences that clsServicio returns. onCreateViewHolder loads the context and settings before
 * it builds a CardViewHolder, because the holder's constructor and dpToPx read them.
 * onBindViewHolder then fills the holder from the list. Clicks and long clicks on a card go to the
 * ItemListener with the holder's adapter position.
 */
package orion.soft;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import listeners.ItemListener;

/* Adaptador para que "RecyclerView" cree y administre vistas en base a un conjunto de datos.
 */

public class CardAdapter extends RecyclerView.Adapter {
    /**
     * Set from the parent on every onCreateViewHolder call; dpToPx reads it, so it works only
     * after the first holder has been created.
     */
    public Context context;

    public List items;
    public ItemListener listener;

    /**
     * Loaded in onCreateViewHolder; the holder constructor and the long-press handler read their
     * colors from it.
     */
    public Preferences settings;

    public CardAdapter(List items, ItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Converts the item's icon to a bitmap and sets it only when the conversion returns one; on
     * null the ImageView keeps whatever it already shows.
     */
    public void bindItem(CardViewHolder holder, int i) {
        ListItem item = (ListItem) items.get(i);
        holder.title.setText(item.name);
        Bitmap bitmap = BitmapUtils.drawableToBitmap(item.icon);
        if (bitmap != null)
            holder.icon.setImageBitmap(bitmap);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        this.context = parent.getContext();

        // Must run before the holder is built, because the CardViewHolder constructor reads
        // settings.secondaryTextColor.
        settings = clsServicio.getPreferences(context);

        // Inflated with no parent, the card gets no layout params from a parent, which is why they
        // are set by hand below.
        CardView cardView = (CardView) inflater.inflate(R.layout.card_item, null);

        CardViewHolder holder = new CardViewHolder(cardView);

        //Agregar márgenes dinámicamente
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Margins are left 10, top 15, right 10 and bottom 5 dp; at density 2.0 that is 20, 30, 20
        // and 10 px.
        params.setMargins(dpToPx(10), dpToPx(15), dpToPx(10), dpToPx(5));
        cardView.setLayoutParams(params);

        //Obtener color del tema actual desde preferencias y asignarlo
        cardView.setCardBackgroundColor(settings.secondaryColor);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CardViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 15 dp at density 1.5 gives 22.5
     * + 0.5 = 23 px.
     */
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }


    class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public CardViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.act_title_icon);
            title = itemView.findViewById(R.id.cardText);
            title.setTextColor(settings.secondaryTextColor);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder no
                    // longer maps to an item, and that value is passed on unchanged.
                    listener.onItemClick(getAdapterPosition());
                }
            });


            // A long press tints the card with the primary color, then restores the secondary
            // color two seconds later, on the UI thread. Returning true consumes the event, so no
            // click follows.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(getAdapterPosition());
                    CardView cardView = (CardView) v;
                    cardView.setCardBackgroundColor(settings.primaryColor);
                    final CardView cardView2 = (CardView) v;
                    final Thread t = new Thread() {
                        @Override
                        public void run() {
                            SoundProfileHelper.sleep(2000L);
                            try {
                                cardView2.post(() -> cardView2.setCardBackgroundColor(settings.secondaryColor));
                            } catch (Exception ex) {

                            }
                        }
                    };
                    t.start();
                    return true;
                }
            });

        }
    }
}
