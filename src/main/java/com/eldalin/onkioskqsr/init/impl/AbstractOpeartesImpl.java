/*
 * Keeps the ImplContext given at construction in a final protected field, so subclasses reach the
 * Context through implContext.getContext().
 */
package com.eldalin.onkioskqsr.init.impl;

import com.eldalin.onkioskqsr.init.IOperates;

/**
 * IOperates实现类的基类，持有创建时给定的ImplContext
 */
public abstract class AbstractOpeartesImpl implements IOperates {

    protected final IOperates.ImplContext implContext;

    protected AbstractOpeartesImpl(IOperates.ImplContext implContext) {
        this.implContext = implContext;
    }
}
