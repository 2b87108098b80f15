/*
 * Acts as the focus, click and switch-key listener for the player's option panels, with owner and
 * kind telling which panel it serves. Focus events on the tab row restyle the tab views and, when
 * a different option group gains focus, load its items into the options row. Clicks in the options
 * row apply a speed, decoder or aspect ratio to the video view and move the checked mark from the
 * old index to the new one. Switch keys route focus among the render controller's tab row, option
 * grid and seek panel.
 */
package app.player.control;

import android.view.View;

import androidx.leanback.widget.Presenter;

import app.dlna.ItemClickListener;
import app.dlna.ItemFocusListener;
import app.dlna.KeyNavigationListener;
import app.dlna.ToastHelper;
import app.player.panel.BasePanel;
import app.render.control.RenderOptionsPanel;
import app.render.control.RenderSeekPanel;
import app.render.control.RenderTabPanel;
import app.util.Logger;
import cast.CastConfig;

import com.fenvinia.video.MediaController;
import com.android.cast.R;
import com.hd.player.core.IjkVideoView;

import java.util.Objects;

public final class OptionEventHandler implements ItemClickListener, ItemFocusListener, KeyNavigationListener {
    public final int kind;
    public final Object owner;

    public OptionEventHandler(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemFocused(Presenter.ViewHolder itemViewHolder, Object item, int index, boolean selected) {
        // Focus handling always casts the owner to the tab panel, whatever the kind.
        OptionTabPanel panel = (OptionTabPanel) owner;
        TabPresenter presenter = panel.tabPresenter;
        Objects.requireNonNull(presenter);
        if (itemViewHolder instanceof TabPresenter.TabViewHolder) {
            TabPresenter.TabViewHolder holder = (TabPresenter.TabViewHolder) itemViewHolder;
            // On gaining focus the divider is hidden and the name takes the selected color. If a
            // different tab was selected before, that tab's view is reset and the new index is
            // stored; for example, moving from index 0 to 2 resets tab 0 and stores 2.
            if (selected) {
                holder.dividerView.setVisibility(View.GONE);
                holder.nameView.setTextColor(presenter.selectedColor);
                int previousIndex = presenter.selectedPosition;
                if (index != previousIndex) {
                    Presenter.ViewHolder oldHolder = presenter.getViewHolder(previousIndex);
                    if (oldHolder instanceof TabPresenter.TabViewHolder) {
                        presenter.resetTabView((TabPresenter.TabViewHolder) oldHolder);
                    }
                    presenter.selectedPosition = index;
                }
            } else {
                // Losing focus returns this tab to the unselected look.
                presenter.resetTabView(holder);
            }
        }
        if (selected && item instanceof OptionGroup) {
            ((MediaController) panel.owner).resetHideTimer();
            OptionGroup group = (OptionGroup) item;
            MediaController controller = (MediaController) panel.owner;
            // Items are replaced only when the group differs by reference, so refocusing the
            // current tab does not rebind the options row.
            if (controller.optionGroup != group) {
                controller.optionGroup = group;
                controller.optionsPanel.presenter.setItems(group.items);
            }
        }
    }

    @Override
    public final void onItemClick(int index, Object item) {
        PlaybackOptionsPanel panel = (PlaybackOptionsPanel) owner;
        ((MediaController) panel.owner).resetHideTimer();
        if (item instanceof OptionItem) {
            OptionItem optionItem = (OptionItem) item;
            MediaController controller = (MediaController) panel.owner;
            Objects.requireNonNull(controller);
            // Clicking the item already marked selected does nothing, and a missing group or video
            // view also ends the click without change.
            if (!optionItem.selected) {
                OptionGroup group = controller.optionGroup;
                if (group != null) {
                    IjkVideoView videoView = controller.videoView;
                    if (videoView != null) {
                        int groupKind = group.kind;
                        if (groupKind == 1) {
                            // If setSpeed throws, a not-supported toast is shown. The speed index
                            // and the selection mark stay as they were, because both updates come
                            // after the call.
                            try {
                                int oldIndex = controller.speedIndex;
                                videoView.setSpeed((Float) optionItem.value);
                                controller.optionsPanel.updateSelection(oldIndex, index);
                                controller.speedIndex = index;
                            } catch (Throwable th) {
                                ToastHelper.show(controller.getContext(), R.string.not_support);
                            }
                        } else if (groupKind == 2) {
                            // The current player type and position are read first so that a
                            // switched player can be sought back to the same place.
                            int oldIndex = controller.decoderIndex;
                            int decoderType = (Integer) optionItem.value;
                            int currentType = controller.videoView.getPlayer();
                            int currentPos = controller.videoView.getCurrentPosition();
                            // Item values 0 and 1 both map to player type 0, and value 2 maps to
                            // type 3; the player is switched only when its type differs. For
                            // example, value 2 while type 0 is active sets type 3 and seeks to the
                            // saved position. Every value is still saved as the player mode.
                            if (decoderType == 0 || decoderType == 1) {
                                if (currentType != 0) {
                                    controller.videoView.setPlayerType(0);
                                    controller.videoView.seekTo(currentPos);
                                }
                            } else if (decoderType == 2 && currentType != 3) {
                                controller.videoView.setPlayerType(3);
                                controller.videoView.seekTo(currentPos);
                            }
                            CastConfig.Companion.getInstance().setPlayerMode(decoderType);
                            controller.optionsPanel.updateSelection(oldIndex, index);
                            controller.decoderIndex = index;
                        } else if (groupKind == 3) {
                            // The item value is passed straight to the video view as an Integer
                            // aspect ratio.
                            int oldIndex = controller.ratioIndex;
                            videoView.setAspectRatio((Integer) optionItem.value);
                            controller.optionsPanel.updateSelection(oldIndex, index);
                            controller.ratioIndex = index;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void handleSwitch(int direction) {
        BasePanel panel;
        switch (kind) {
            // Kind 2 treats the owner as the render options panel; any other kind treats it as the
            // render tab panel.
            case 2:
                panel = (RenderOptionsPanel) owner;
                ((com.melnotor.mediarender.video.MediaController) panel.owner).resetHideTimer();
                com.melnotor.mediarender.video.MediaController controller = (com.melnotor.mediarender.video.MediaController) panel.owner;
                // Both paths return. Only direction 1 moves focus to the tab controller.
                if (direction == 1) {
                    controller.tabController.requestPanelFocus();
                    return;
                }
                return;
            default:
                panel = (RenderTabPanel) owner;
                ((com.melnotor.mediarender.video.MediaController) panel.owner).resetHideTimer();
                com.melnotor.mediarender.video.MediaController mc = (com.melnotor.mediarender.video.MediaController) panel.owner;
                if (direction == 1) {
                    Logger.renderLog.debug(String.format("%s switchToPlayController", "NewMediaController"));
                    mc.showTitle();
                    // The show animation is cancelled before the hide animation starts. Focus then
                    // goes to the seek bar, and the controller is told that the seek panel is now
                    // selected.
                    mc.showAnimator.cancel();
                    mc.hideAnimator.start();
                    RenderSeekPanel playPanel = mc.playController;
                    playPanel.seekView.requestFocus();
                    ((com.melnotor.mediarender.video.MediaController) playPanel.owner).onControllerSelected(playPanel);
                    return;
                } else if (direction == 3) {
                    RenderOptionsPanel optionPanel = mc.optionController;
                    // Direction 3 enters the option grid only if the panel is available and the
                    // grid has children.
                    if (optionPanel.isAvailable() && optionPanel.gridView.getChildCount() > 0) {
                        optionPanel.gridView.requestFocus();
                        ((com.melnotor.mediarender.video.MediaController) optionPanel.owner).onControllerSelected(optionPanel);
                        return;
                    }
                    return;
                } else {
                    return;
                }
        }
    }
}
