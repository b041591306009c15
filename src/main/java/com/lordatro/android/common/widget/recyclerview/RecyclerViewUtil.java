/*
 * Runs a command that may change a RecyclerView's adapter or data, then scrolls back to the item
 * that was first visible before it. The position is read before the command and restored only if
 * it still exists.
 */
package com.lordatro.android.common.widget.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtil {

    @SuppressWarnings("unused")
    public static void setAdapterAndRetainScrollPosition(final RecyclerView pRecyclerView, final RecyclerView.Adapter pNewAdapter) {
        retainScrollPositionAfterCommand(pRecyclerView, new Command() {
            @Override
            public void doCommand() {
                pRecyclerView.setAdapter(pNewAdapter);
            }
        });
    }

    public static void retainScrollPositionAfterCommand(final RecyclerView pRecyclerView, Command pCommand) {
        final int currentPosition = getScrollPosition(pRecyclerView);
        pCommand.doCommand();
        scrollTo(pRecyclerView, currentPosition);
    }

    private static void scrollTo(final RecyclerView pRecyclerView, final int pPosition) {
        // Item count is the adapter's number of items, so any position still in the list is restored.
        int count = pRecyclerView.getLayoutManager().getItemCount();
        // No position means no visible item, so scrolling is skipped.
        if (pPosition != RecyclerView.NO_POSITION && pPosition < count) {
            // With item 7 first visible and a new adapter of 5 items, the scroll is skipped.
            pRecyclerView.getLayoutManager().scrollToPosition(pPosition);
        }
    }

    private static int getScrollPosition(RecyclerView pRecyclerView) {
        // Gives 0 for a null view or a non-linear layout manager, and NO_POSITION when nothing is
        // visible.
        return pRecyclerView != null && pRecyclerView.getLayoutManager() instanceof LinearLayoutManager ? ((LinearLayoutManager) pRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() : 0;
    }

    public interface Command {

        public void doCommand();
    }
}
