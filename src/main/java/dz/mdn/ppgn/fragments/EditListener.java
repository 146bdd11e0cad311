/*
 * Callbacks through which the host activity jumps back to a slide for editing.
 */
package dz.mdn.ppgn.fragments;

public interface EditListener {
    void onClickEditLieuFait();

    void onClickEditNatureFait();

    void onClickEditIdentite();

}
