/*
 * Cleans up when a folder close animation ends: the folder leave-behind is cleared on the
 * CellLayout holding the folder, the temporary folderAnimationView is removed from the drag layer,
 * and the folder icon is shown again.
 */
package com.so.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class FolderCloseAnimatorListener extends AnimatorListenerAdapter {
        public final void onAnimationEnd(Animator animator)
        {
            if(container != null)
            {
                if(container instanceof CellLayout)
                    ((CellLayout)container).clearFolderLeaveBehind();
                else
                {
                    // When the container is not itself a CellLayout, the CellLayout is looked for
                    // two parents up; a null container skips all cleanup, including showing the
                    // icon again.
                    ViewGroup viewgroup = (ViewGroup)container.getParent().getParent();
                    if(viewgroup != null && (viewgroup instanceof CellLayout))
                        ((CellLayout)viewgroup).clearFolderLeaveBehind();
                }
                launcher.dragLayer.removeView(launcher.folderAnimationView);
                icon.setVisibility(View.VISIBLE);
            }
        }
    
        FolderCloseAnimatorListener(Launcher launcher, ViewGroup viewgroup, FolderIcon foldericon)
        {
        	super();
        	this.launcher = launcher;
            container = viewgroup;
            icon = foldericon;
        }
 
        final ViewGroup container;
        final FolderIcon icon;
        final Launcher launcher; 
    }
