/*
 * Callbacks a RevisionList fires as revision checks and page loads finish or fail.
 */
package ru.quatavia.model;

import java.util.List;

public interface DataListener
{

    void onPageLoaded(List elements, Revision rev);

    void onRevisionChanged(Revision newRevision);

    void onRevisionUnchanged();

    void onLoadFailed();
}
