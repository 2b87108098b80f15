/*
 * Attaches input handling to each item view an ItemBridgeAdapter binds and forwards clicks, focus
 * changes and D-pad edge hits to three public listener fields. onBind adds the holder to
 * boundHolders and installs click, touch, long-click, focus and key listeners; onUnbind restores
 * the focus listener the view had before and drops the holder. The listener fields are read when
 * each event arrives, so they can be assigned or swapped after items are bound. Key navigation
 * steps by numColumns inside a VerticalGridView and uses FocusFinder elsewhere, and it reports a
 * direction to edgeListener when focus would leave the list.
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
import java.util.Objects;

public final class ViewHolderTracker extends ItemBridgeAdapter.AdapterListener {
    /**
     * Each of these may be null, and the matching event is then ignored. The exception is that
     * D-pad keys in a non-grid parent are still consumed.
     */
    public ItemClickListener itemClickListener;
    public ItemSelectionListener itemFocusListener;
    public KeyNavigationListener edgeListener;
    /**
     * Must equal the grid's real column count, because row moves and edge tests are computed from
     * it. Zero or below turns grid key handling off.
     */
    public int numColumns = 1;
    /**
     * Holds the holders currently bound, in bind order. A holder bound twice without an unbind
     * appears twice, and each onUnbind removes only one entry.
     */
    public ArrayList boundHolders = new ArrayList();

    @Override
    public void onUnbind(ItemBridgeAdapter.ViewHolder holder) {
        super.onUnbind(holder);
        View view = holder.getViewHolder().view;
        View.OnFocusChangeListener listener = view.getOnFocusChangeListener();
        // Unwrapping here means the next bind wraps the original listener again rather than the
        // wrapper, so focus callbacks don't pile up as views are recycled.
        if (listener instanceof WrappedFocusListener) {
            view.setOnFocusChangeListener(((WrappedFocusListener) listener).delegate);
        }
        this.boundHolders.remove(holder);
    }
    /**
     * Returns the item view's current parent, which is null when the holder is null or the item is
     * not attached.
     */
    public static View getParentView(ItemBridgeAdapter.ViewHolder holder) {
        if (holder != null) {
            return (View) holder.itemView.getParent();
        }
        return null;
    }

    /**
     * Keeps the focus listener a view had before binding. Subclasses do their own work and then
     * call super to pass the event on. onUnbind recognises this type in order to put the delegate
     * back.
     */
    public abstract static class WrappedFocusListener implements View.OnFocusChangeListener {
        public final View.OnFocusChangeListener delegate;

        public WrappedFocusListener(View.OnFocusChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (this.delegate != null) {
                this.delegate.onFocusChange(view, hasFocus);
            }
        }
    }

    /**
     * Nothing is set up at creation. All listeners are installed in onBind, so a recycled holder
     * gets fresh ones on every bind.
     */
    @Override
    public void onCreate(final ItemBridgeAdapter.ViewHolder holder) {
        super.onCreate(holder);
    }

    @Override
    public void onBind(final ItemBridgeAdapter.ViewHolder holder) {
        super.onBind(holder);
        boundHolders.add(holder);
        View view = holder.getViewHolder().view;
        // Makes the item reachable by both D-pad and touch focus so the focus and key listeners
        // fire. Every bound view is also marked selected.
        view.setClickable(true);
        view.setFocusable(true);
        view.setSelected(true);
        view.setFocusableInTouchMode(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            public float downX;
            public float downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP &&
                        Math.abs(downX - event.getX()) < 50 &&
                        Math.abs(downY - event.getY()) < 50) {
                    Objects.requireNonNull(ViewHolderTracker.this);
                }
                // Not consuming the touch lets the view continue to its own press handling, which
                // drives the click listener below.
                return false;
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                Objects.requireNonNull(ViewHolderTracker.this);
                // Returning false leaves the long press unhandled, so the view treats it as not
                // consumed.
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is read when the click happens, so it follows later moves in the
                // adapter.
                if (ViewHolderTracker.this.itemClickListener != null) {
                    ItemClickListener listener = ViewHolderTracker.this.itemClickListener;
                    ViewHolderTracker.getParentView(holder);
                    int position = holder.getPosition();
                    holder.getViewHolder();
                    // The item is also taken from the holder at click time and paired with its
                    // current adapter position.
                    listener.onItemClick(position, holder.getItem());
                }
            }
        });
        view.setOnFocusChangeListener(new WrappedFocusListener(view.getOnFocusChangeListener()) {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both focus gain and loss are reported, with the presenter's view holder, the
                // item and its position. The listener that existed before binding then runs
                // through super.
                ItemSelectionListener selectionListener = ViewHolderTracker.this.itemFocusListener;
                if (selectionListener != null) {
                    ViewHolderTracker.getParentView(holder);
                    selectionListener.onItemSelected(holder.getViewHolder(), holder.getItem(), holder.getPosition(), hasFocus);
                }
                super.onFocusChange(v, hasFocus);
            }
        });
        // Edge directions passed to the edge listener: 0 left, 1 up, 2 right, 3 down.
        final View.OnKeyListener gridKeys = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This handler is picked on each key while the view's parent is a VerticalGridView:
                // a new view is bound before the list adds it, so bind time can't tell. It acts only
                // on key-down events with an edge listener set and a grid parent. Anything else
                // returns false, so default focus movement applies.
                final int position = holder.getPosition();
                Objects.requireNonNull(ViewHolderTracker.this);
                ViewParent parent = holder.itemView.getParent();
                if (ViewHolderTracker.this.edgeListener != null && event.getAction() == KeyEvent.ACTION_DOWN && (parent instanceof VerticalGridView)) {
                    VerticalGridView verticalGridView = (VerticalGridView) parent;
                    int columns = ViewHolderTracker.this.numColumns;
                    int itemCount = verticalGridView.getLayoutManager().getItemCount();
                    // Guards the modulo and row arithmetic below against zero columns.
                    if (columns > 0) {
                        boolean lastRow = false;
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // Up is always consumed. Positions in the first row (0 to
                                // columns-1) hand off with direction 1; others move up one row.
                                if (position < columns) {
                                    ViewHolderTracker.getParentView(holder);
                                    holder.getViewHolder();
                                    ViewHolderTracker.this.edgeListener.handleSwitch(1);
                                } else {
                                    verticalGridView.setSelectedPosition(position - columns);
                                }
                                return true;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // The left edge is the first column: with 4 columns, positions 0,
                                // 4 and 8 report direction 0. Any other position breaks out to
                                // return false, and default focus search moves left.
                                if (position % columns == 0) {
                                    ViewHolderTracker.getParentView(holder);
                                    holder.getViewHolder();
                                    ViewHolderTracker.this.edgeListener.handleSwitch(0);
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // The right edge is the last column: with 4 columns, positions 3,
                                // 7 and 11 report direction 2. Other positions fall through to
                                // default handling.
                                if ((position + 1) % columns == 0) {
                                    ViewHolderTracker.getParentView(holder);
                                    holder.getViewHolder();
                                    ViewHolderTracker.this.edgeListener.handleSwitch(2);
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // Size of the last row decides whether the item sits on it.
                                int remainder = itemCount % columns;
                                // For example, 10 items in 4 columns leave a remainder of 2, so
                                // positions 8 and 9 report direction 3 and position 5 moves to 9.
                                // With 8 items the remainder is 0 and columns stays 4, so
                                // positions 4 to 7 hand off.
                                if (remainder > 0) {
                                    columns = remainder;
                                } else if (itemCount <= columns) {
                                    columns = itemCount;
                                }
                                if (position >= itemCount - columns) {
                                    lastRow = true;
                                }
                                if (lastRow) {
                                    ViewHolderTracker.getParentView(holder);
                                    holder.getViewHolder();
                                    ViewHolderTracker.this.edgeListener.handleSwitch(3);
                                } else {
                                    // The step uses numColumns rather than the local columns,
                                    // which may have been narrowed to the last row's size.
                                    verticalGridView.setSelectedPosition(position + numColumns);
                                }
                                return true;
                        }
                        // Other keys in a grid are left to default handling.
                        return false;
                    }
                    return false;
                }
                // Key-up events, a missing edgeListener or a parent that is not a grid all end
                // here unconsumed.
                return false;
            }
        }, listKeys = new View.OnKeyListener() {

            // Fallback for views whose parent is not a VerticalGridView. The parent
            // must be a RecyclerView or the cast throws.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                holder.getPosition();
                Objects.requireNonNull(ViewHolderTracker.this);
                View findNextFocus;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // FocusFinder looks for the nearest focusable view above this one
                            // inside the parent. When there is none, focus would leave the list,
                            // so the edge listener gets direction 1.
                            findNextFocus = FocusFinder.getInstance().findNextFocus((RecyclerView) v.getParent(), v, View.FOCUS_UP);
                            if (findNextFocus != null) {
                                findNextFocus.requestFocus();
                            } else {
                                KeyNavigationListener edgeListener = ViewHolderTracker.this.edgeListener;
                                if (edgeListener != null) {
                                    ViewHolderTracker.getParentView(holder);
                                    holder.getViewHolder();
                                    edgeListener.handleSwitch(1);
                                }
                            }
                            // All four D-pad directions are consumed on key-down even with no edge
                            // listener, so focus stays put at an edge instead of escaping through
                            // default search.
                            return true;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            findNextFocus = FocusFinder.getInstance().findNextFocus((RecyclerView) v.getParent(), v, View.FOCUS_LEFT);
                            if (findNextFocus != null) {
                                findNextFocus.requestFocus();
                            } else {
                                KeyNavigationListener edgeListener = ViewHolderTracker.this.edgeListener;
                                if (edgeListener != null) {
                                    ViewHolderTracker.getParentView(holder);
                                    holder.getViewHolder();
                                    edgeListener.handleSwitch(0);
                                }
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            findNextFocus = FocusFinder.getInstance().findNextFocus((RecyclerView) v.getParent(), v, View.FOCUS_RIGHT);
                            if (findNextFocus != null) {
                                findNextFocus.requestFocus();
                            } else {
                                KeyNavigationListener edgeListener = ViewHolderTracker.this.edgeListener;
                                if (edgeListener != null) {
                                    ViewHolderTracker.getParentView(holder);
                                    holder.getViewHolder();
                                    edgeListener.handleSwitch(2);
                                }
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            findNextFocus = FocusFinder.getInstance().findNextFocus((RecyclerView) v.getParent(), v, View.FOCUS_DOWN);
                            if (findNextFocus != null) {
                                findNextFocus.requestFocus();
                            } else {
                                KeyNavigationListener edgeListener = ViewHolderTracker.this.edgeListener;
                                if (edgeListener != null) {
                                    ViewHolderTracker.getParentView(holder);
                                    holder.getViewHolder();
                                    edgeListener.handleSwitch(3);
                                }
                            }
                            return true;
                    }
                }
                // Key-up events and non-D-pad keys are not consumed.
                return false;
            }
        };
        // This single key listener replaces any key listener the view already had.
        view.setOnKeyListener((v, keyCode, event) ->
                (v.getParent() instanceof VerticalGridView ? gridKeys : listKeys).onKey(v, keyCode, event));
    }
    /**
     * Attach, detach and presenter callbacks add nothing to the base behaviour; all setup lives in
     * onBind and onUnbind.
     */
    @Override
    public void onAttachedToWindow(ItemBridgeAdapter.ViewHolder holder) {
        super.onAttachedToWindow(holder);
    }



    @Override
    public void onDetachedFromWindow(ItemBridgeAdapter.ViewHolder holder) {
        super.onDetachedFromWindow(holder);
    }

    @Override
    public void onAddPresenter(Presenter presenter, int type) {
        super.onAddPresenter(presenter, type);
    }


}
