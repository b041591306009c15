package com.lordatro.android.common.binding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder that inflates its item layout once and binds views in the constructor, so subclasses
 * only fill data in onBind.
 */
public abstract class RecyclerViewHolderBinding<O> extends RecyclerView.ViewHolder implements ViewBinder<O> {

    protected final Context mContext;

    public RecyclerViewHolderBinding(Context pContext, int itemLayoutId) {
        // Inflated with a null parent, so the root's layout params from the item XML are not
        // applied.
        super(LayoutInflater.from(pContext).inflate(itemLayoutId, null));
        mContext = pContext;
        // Called from the constructor, before subclass fields are initialised; bind must not rely
        // on them.
        bind(itemView);
    }

    /**
     * Will be called when the specific binder is instantiated.
     * <p/>
     * This has been split out so that implementations can handle any UI related initialization in only one location.
     *
     * @param pItemView the underlying view that is used by the {@link RecyclerView.Adapter}
     */
    protected abstract void bind(View pItemView);
}
