/*
 * Shows the textures in a RecyclerView and feeds taps into a BehaviorSubject, then attaches a
 * TexturePresenter built from the parent ShareUi's image source. onViewCreated must restore the
 * saved selection before building the adapter, because the adapter reads the subject's current
 * value to mark its highlighted row. onDestroyView detaches the presenter again.
 */
package com.brivirel.coloring_book.share_effect_texture;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.share.ShareImageSource;
import com.brivirel.coloring_book.share.ShareUi;
import com.brivirel.mandala.coloring.book.R;

import java.util.Arrays;

/**
 * Lists every Texture and publishes the chosen one through getSelection. The selection is
 * kept across recreation by its enum name.
 */
public class TextureUi extends Fragment
{
    @BindView(R.id.list) RecyclerView list;
    /**
     * Starts at Texture.NONE so it always holds a value. getValue in onSaveInstanceState and in
     * the adapter constructor therefore never reads an empty subject, and late subscribers receive
     * the current texture at once.
     */
    private rx.subjects.BehaviorSubject<Texture> selectionSubject = rx.subjects.BehaviorSubject.create(Texture.NONE);
    private TexturePresenter presenter;

    public static TextureUi newInstance()
    {
        return new TextureUi();
    }

    private ShareImageSource getShareState()
    {
        // Requires this fragment to be nested in a ShareUi; any other parent makes the cast fail.
        return ((ShareUi) getParentFragment()).getPresenter().getImageSource();
    }

    public rx.Observable<Texture> getSelection()
    {
        return selectionSubject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.share_texture, container, false);
    }

    @Override
    public void onDestroyView()
    {
        // Clears the presenter's link to this fragment when its views go away; presenter is set in
        // onViewCreated, which runs before this.
        presenter.attachView(null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Stored by enum name so Texture.valueOf can turn it back into the constant on recreation.
        outState.putString("selection", selectionSubject.getValue().name());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        if (savedInstanceState != null)
        {
            // Pushed before the adapter is built so its selectedPosition matches the restored
            // texture.
            selectionSubject.onNext(Texture.valueOf(savedInstanceState.getString("selection")));
        }

        list.setAdapter(new TextureAdapter());
        presenter = new TexturePresenter(getShareState());
        presenter.attachView(this);
    }

    class TextureAdapter extends RecyclerView.Adapter<TextureAdapter.Holder>
    {
        @BindColor(R.color.color_primary_text) int selectedColor;
        @BindColor(R.color.color_primary_text_inactive) int normalColor;

        /**
         * Index of the highlighted row in Texture.values(), kept in step with the subject by
         * onClick.
         */
        int selectedPosition;

        private ColorDrawable placeholder = new ColorDrawable(Color.WHITE);

        TextureAdapter()
        {
            // Bind annotations
            ButterKnife.bind(this, getActivity());
            // values() is in declaration order, which is the natural order of an enum, so the
            // binary search returns the ordinal. For example, a texture declared third gives 2.
            selectedPosition = Arrays.binarySearch(Texture.values(), selectionSubject.getValue());
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.share_texture_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position)
        {
            final Texture item = Texture.values()[position];

            // The none entry shows its icon as is; other entries whose icon is a bitmap get a
            // rounded copy of it.
            if (item.stringRes == R.string.texture_none)
            {
                holder.avatar.setImageResource(item.iconRes);
            } else
            {
                // Get drawable
                Resources res = TextureUi.this.getResources();
                Drawable d = androidx.core.content.res.ResourcesCompat.getDrawable(res, item.iconRes, null);

                if (d instanceof BitmapDrawable)
                {
                    androidx.core.graphics.drawable.RoundedBitmapDrawable rounded = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(res, ((BitmapDrawable) d).getBitmap());
                    rounded.setCornerRadius(TextureUi.this.getResources().getDimensionPixelOffset(R.dimen.texture_preview_corner_radius));

                    holder.avatar.setImageDrawable(rounded);
                }
            }

            holder.title.setText(item.stringRes);
            boolean selected = (selectedPosition == position);
            // Full opacity marks the selected row; the others are dimmed to a third.
            holder.layout.setAlpha(selected ? 1 : 0.33f);
        }

        @Override
        public int getItemCount()
        {
            return Texture.values().length;
        }

        class Holder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            @BindView(R.id.layout) ViewGroup layout;
            @BindView(R.id.avatar) ImageView avatar;
            @BindView(R.id.title) TextView title;

            Holder(View v)
            {
                super(v);

                v.setOnClickListener(this);
                ButterKnife.bind(this, v);
            }

            @Override
            public void onClick(View v)
            {
                // Tapping the already selected row emits nothing.
                if (selectedPosition == getAdapterPosition()) return;

                // Update selection
                int oldSelection = selectedPosition;
                selectedPosition = getAdapterPosition();

                // Both rows are rebound so the old one dims and the new one lights up.
                notifyItemChanged(oldSelection);
                notifyItemChanged(selectedPosition);

                // Emits the texture at the new position; for example, tapping row 2 sends
                // Texture.values()[2].
                selectionSubject.onNext(Texture.values()[selectedPosition]);
            }
        }
    }
}
