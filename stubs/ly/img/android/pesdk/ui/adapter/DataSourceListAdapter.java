// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the adapter of the editor's item lists.
package ly.img.android.pesdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;
import ly.img.android.pesdk.ui.panels.item.AbstractItem;

/** Shows each item with its own layout and view holder; one item at a time is selected. */
public class DataSourceListAdapter extends RecyclerView.Adapter<DataSourceListAdapter.DataSourceViewHolder> {
    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    private final Context context;
    private final HashMap<Integer, Class<? extends DataSourceViewHolder>> holderClasses = new HashMap<>();
    private List<? extends AbstractItem> data = new ArrayList<>();
    private OnItemClickListener listener;
    private AbstractItem selection;

    public DataSourceListAdapter() {
        this(null);
    }

    /** @param context the context the item views are inflated in (else the list's own) */
    public DataSourceListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<? extends AbstractItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelection(AbstractItem item) {
        selection = item;
        notifyDataSetChanged();
    }

    /** -1 when nothing is selected. */
    public int getSelectedPosition() {
        return data.indexOf(selection);
    }

    public AbstractItem getEntityAt(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        AbstractItem item = data.get(position);
        holderClasses.put(item.getLayout(), item.getViewHolderClass());
        return item.getLayout();
    }

    @NonNull
    @Override
    public DataSourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layout) {
        View view = ImgLyActivity.getInflater(context != null ? context : parent.getContext()).inflate(layout, parent, false);
        try {
            DataSourceViewHolder holder = holderClasses.get(layout).getConstructor(View.class).newInstance(view);
            holder.adapter = this;
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the view holder of layout " + layout, e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull DataSourceViewHolder holder, int position) {
        AbstractItem item = data.get(position);
        holder.data = item;
        holder.bindData(item);
        holder.setSelectedState(item == selection);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull DataSourceViewHolder holder) {
        holder.onAttachedToList();
    }

    /**
     * @param <T> the item type
     * @param <D> the type of data a holder may prepare for its item (unused by the stand-in)
     */
    public abstract static class DataSourceViewHolder<T, D> extends RecyclerView.ViewHolder {
        /** The handler of the editor the list is shown in, null outside an editor. */
        protected final StateHandler stateHandler;
        private DataSourceListAdapter adapter;
        private T data;

        public DataSourceViewHolder(View itemView) {
            super(itemView);
            StateHandler handler = null;
            try {
                handler = StateHandler.findInViewContext(itemView.getContext());
            } catch (StateHandler.StateHandlerNotFoundException e) {
                // a list outside an editor
            }
            stateHandler = handler;
        }

        protected abstract void bindData(T data);

        public abstract void setSelectedState(boolean selected);

        /** Called each time the item's view is attached to the list. */
        protected void onAttachedToList() {
        }

        /** Makes this holder's item the list's selection, if it is selectable. */
        protected void dispatchSelection() {
            if (adapter != null && data instanceof AbstractItem && ((AbstractItem) data).isSelectable()) {
                adapter.setSelection((AbstractItem) data);
            }
        }

        /** Passes a click on this holder's item to the list's listener, if the item is clickable. */
        @SuppressWarnings("unchecked")
        protected void dispatchOnItemClick() {
            if (adapter != null && adapter.listener != null && (!(data instanceof AbstractItem) || ((AbstractItem) data).isClickable())) {
                adapter.listener.onItemClick(data);
            }
        }

        /** Binds every shown item anew. */
        protected void dispatchInvalidate() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
