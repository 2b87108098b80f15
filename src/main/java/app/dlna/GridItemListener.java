/*
 * Adds click, focus and D-pad key handling to each view the leanback ItemBridgeAdapter binds, and
 * keeps each bound holder in boundHolders until it is unbound. Clicks and focus changes report the
 * holder's current position and item to clickListener and focusListener. Key presses go to a grid
 * handler when the view sits in a VerticalGridView, which moves the selection by columnCount and
 * reports edges to keyListener. Otherwise they go to a list handler that looks for the next
 * focusable view with FocusFinder. onUnbind puts back the focus listener that the view had before
 * binding.
 */
package app.dlna;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Gives each bound item click, focus and D-pad handling for a grid of columnCount columns. Edge
 * codes sent to keyListener are 0 left, 1 up, 2 right, 3 down.
 */
public final class GridItemListener extends ItemBridgeAdapter.AdapterListener {

    public ItemClickListener clickListener;

    public ItemFocusListener focusListener;

    public KeyNavigationListener keyListener;

    /**
     * Used as the row width. At 0 or below, the grid handler skips its switch and returns false
     * for every key.
     */
    public int columnCount = 1;

    /**
     * 此集合维护当前已绑定的ViewHolder
     */
    public ArrayList boundHolders = new ArrayList();

    public GridItemListener() {
        columnCount = 1;
    }

    @Override
    public void onAttachedToWindow(final ItemBridgeAdapter.ViewHolder holder) {
        super.onAttachedToWindow(holder);
    }

    @Override
    public void onAddPresenter(Presenter presenter, int type) {
        super.onAddPresenter(presenter, type);
    }

    @Override
    public void onBind(final ItemBridgeAdapter.ViewHolder holder) {
        super.onBind(holder);
        // Removed again in onUnbind; in between, the list holds every holder currently bound.
        boundHolders.add(holder);
        View container = holder.getViewHolder().view;
        container.setClickable(true);
        container.setFocusable(true);
        container.setSelected(true);
        // Focusable in touch mode means a tap on an unfocused view first takes focus, and the
        // framework fires no click for that tap.
        container.setFocusableInTouchMode(true);
        /*
         *  按键事件在下方的按键监听器里处理
         */
        container.setOnTouchListener(new View.OnTouchListener() {
            // Touch coordinates saved on ACTION_DOWN, so the ACTION_UP branch can measure how far
            // the finger moved.
            float downX = 0;
            float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(downX - event.getX()) < 50 && Math.abs(downY - event.getY()) < 50) {
                    }
                }
                // Returning false lets the view's own touch handling run, so clicks and long
                // clicks still work.
                return false;
            }
        });

        container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false, so a long press is not consumed here.
                return false;
            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until clickListener is set.
                if (clickListener != null) {
                    getItemView(holder);
                    // The position is read when the click happens, not at bind time, so it follows
                    // any moves since binding.
                    int position = holder.getPosition();
                    holder.getViewHolder();
                    Object item = holder.getItem();
                    clickListener.onItemClick(position, item);
                }
            }
        });

        // Wraps the listener the view already had, so that listener still runs after focusListener
        // is told. onUnbind uses the wrapper to put it back.
        container.setOnFocusChangeListener(new FocusForwarder(container.getOnFocusChangeListener()) {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    getItemView(holder);
                    focusListener.onItemFocused(holder.getViewHolder(), holder.getItem(), holder.getPosition(), hasFocus);
                }
                // The call runs whether or not focusListener is set, so the wrapped listener
                // always gets the event.
                super.onFocusChange(v, hasFocus);
            }
        });
        // Which key listener is used is decided on each key from the view's parent then: a new view
        // is bound before the list adds it. The grid listener rechecks the parent too.
        final View.OnKeyListener gridKeys = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int position = holder.getPosition();
                ViewParent parent = holder.itemView.getParent();
                // Only ACTION_DOWN is handled. Key-up events, and any key while keyListener is
                // null, return false so the framework can move focus itself.
                if (keyListener != null
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && parent instanceof VerticalGridView) {
                    VerticalGridView gridView = (VerticalGridView) parent;
                    int span = columnCount;
                    // The item count comes from the layout manager, so the last row is worked out
                    // from the items it knows about.
                    int max = gridView.getLayoutManager().getItemCount();
                    if (span > 0) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // On the first row this reports the top edge. Otherwise the
                                // selection moves up one row: with span 3, position 4 selects 1.
                                if (position < span) {
                                    getItemView(holder);
                                    holder.getViewHolder();
                                    keyListener.handleSwitch(1);
                                    return true;
                                } else {
                                    gridView.setSelectedPosition(position - span);
                                    return true;
                                }
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // The last row starts at max minus the remainder, or minus span
                                // when the rows are full, or at 0 when all items fit in one row.
                                // With span 3 and max 9, the threshold is 6: positions 6 to 8
                                // report the bottom edge, and position 4 selects 7. With max 3 or
                                // less, every position reports the edge.
                                int remainder = max % span;
                                if (!(position >= max - (remainder > 0 ? remainder : max > span ? span : max))) {
                                    gridView.setSelectedPosition(position + span);
                                    return true;
                                } else {
                                    getItemView(holder);
                                    holder.getViewHolder();
                                    keyListener.handleSwitch(3);
                                    return true;
                                }
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // With span 3, positions 0, 3 and 6 report the left edge. Other
                                // positions break out and return false, so the default focus
                                // search moves left.
                                if ((position % span) == 0) {
                                    getItemView(holder);
                                    holder.getViewHolder();
                                    keyListener.handleSwitch(0);
                                    return true;
                                }
                                break;

                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // With span 3, positions 2, 5 and 8 report the right edge. An item
                                // at the end of a short last row is not in the last column, so it
                                // falls through to the default handling.
                                if ((position + 1) % span == 0) {
                                    getItemView(holder);
                                    holder.getViewHolder();
                                    keyListener.handleSwitch(2);
                                    return true;
                                }
                                break;
                        }
                    }
                }
                // Reached for keys not handled above, which are left to the framework.
                return false;
            }
        }, listKeys = new View.OnKeyListener() {
            // Used when the view is not in a VerticalGridView. v's parent must be a RecyclerView or
            // the cast throws.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                holder.getPosition();
                // Every D-pad direction on ACTION_DOWN returns true, even when no neighbour is
                // found and keyListener is null, so the framework never moves focus on its own
                // here.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // The search is limited to the parent RecyclerView, so null means no
                            // focusable view lies in that direction within the list, and the edge
                            // is reported instead.
                            View nextCandidate = FocusFinder.getInstance().findNextFocus((RecyclerView) v.getParent(), v, View.FOCUS_UP);
                            if (nextCandidate != null) {
                                nextCandidate.requestFocus();
                            } else {
                                if (keyListener != null) {
                                    getItemView(holder);
                                    holder.getViewHolder();
                                    keyListener.handleSwitch(1);
                                }
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            nextCandidate = FocusFinder.getInstance().findNextFocus((RecyclerView) v.getParent(), v, View.FOCUS_DOWN);
                            if (nextCandidate != null) {
                                nextCandidate.requestFocus();
                            } else {
                                if (keyListener != null) {
                                    getItemView(holder);
                                    holder.getViewHolder();
                                    keyListener.handleSwitch(3);
                                }
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            nextCandidate = FocusFinder.getInstance().findNextFocus((RecyclerView) v.getParent(), v, View.FOCUS_LEFT);
                            if (nextCandidate != null) {
                                nextCandidate.requestFocus();
                            } else {
                                if (keyListener != null) {
                                    getItemView(holder);
                                    holder.getViewHolder();
                                    keyListener.handleSwitch(0);
                                }
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            nextCandidate = FocusFinder.getInstance().findNextFocus((RecyclerView) v.getParent(), v, View.FOCUS_RIGHT);
                            if (nextCandidate != null) {
                                nextCandidate.requestFocus();
                            } else {
                                if (keyListener != null) {
                                    getItemView(holder);
                                    holder.getViewHolder();
                                    keyListener.handleSwitch(2);
                                }
                            }
                            return true;
                    }
                }
                return false;
            }
        };
        // Chooses a handler for each key press instead of once at bind time, so a view bound
        // before it was added to a grid still gets the grid handler.
        container.setOnKeyListener((v, keyCode, event) ->
                (getParentVerticalGridView(v) != null ? gridKeys : listKeys).onKey(v, keyCode, event));
    }

    @Override
    public void onUnbind(final ItemBridgeAdapter.ViewHolder holder) {
        super.onUnbind(holder);
        View view = holder.getViewHolder().view;
        // Unwraps only if the view's listener is still a FocusForwarder. A listener set after
        // binding is left in place.
        View.OnFocusChangeListener onFocusChangeListener = view.getOnFocusChangeListener();
        if (onFocusChangeListener instanceof FocusForwarder) {
            view.setOnFocusChangeListener(((FocusForwarder) onFocusChangeListener).wrappedListener);
        }
        // The holder leaves boundHolders at unbind, so a recycled view is not reported as bound.
        boundHolders.remove(holder);
    }

    @Override
    public void onDetachedFromWindow(ItemBridgeAdapter.ViewHolder holder) {
        super.onDetachedFromWindow(holder);
    }

    @Override
    public void onCreate(ItemBridgeAdapter.ViewHolder holder) {
        super.onCreate(holder);
    }

    public static View getItemView(ItemBridgeAdapter.ViewHolder holder) {
        // Returns the list that contains the item view. The result is null for a null holder or a
        // detached view.
        return holder != null ? (View) holder.itemView.getParent() : null;
    }

    private static VerticalGridView getParentVerticalGridView(View view) {
        ViewParent parent = view.getParent();
        return parent instanceof VerticalGridView ? (VerticalGridView) parent : null;
    }

    /**
     * Subclasses call super.onFocusChange to pass the event on. wrappedListener is public so
     * onUnbind can restore it.
     */
    public abstract static class FocusForwarder implements View.OnFocusChangeListener {
        public final View.OnFocusChangeListener wrappedListener;

        public FocusForwarder(View.OnFocusChangeListener wrapped) {
            wrappedListener = wrapped;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (wrappedListener != null) {
                wrappedListener.onFocusChange(v, hasFocus);
            }
        }
    }
}
