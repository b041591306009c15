package com.lordatro.android.common.binding;

/**
 * Represents a basic view binder for a specific column of type <code>O</code>.
 * <p/>
 *
 * @param <O> the java type of the data that is displayed by this view.
 */
public interface ViewBinder<O> {

    /**
     * Will be called by a backing {@link android.widget.ListAdapter} if present.
     *
     * @param pObject The data to bind against.
     * @param pCallback Callback to allow interacting with the container using this view.
     */
    public void onBind(O pObject, Callback pCallback);

    /**
     * Raw-typed callback that ignores every action, for binders whose container needs no
     * interaction.
     */
    public static final Callback noop = new Callback() {
        @Override
        public void action(Object pObject, Actions pAction) {

        }
    };

    /**
     * Lets a bound view ask its container to act on an item, for example to remove it.
     */
    public interface Callback<O> {

        public void action(O object, Callback.Actions action);

        public static enum Actions {
            remove;
        }
    }
}
