package listeners;

/**
 * Click callbacks of the card lists (CardAdapter, ProfileCardAdapter), by adapter position.
 */
public interface ItemListener {
    void onItemClick(int position);

    void onItemLongClick(int position);
}
