/*
 * Marks the factory with LONG_TERM_MEMORY; each createLearnMethod call builds a new method, which
 * reads today's remaining card limit anew.
 */
package com.meltavex.meltavex2.logical.learnmethod;

/** Creates the long-term memory method (LONG_TERM_MEMORY). */
public class BYLearnMethodLongTermMemoryFactory extends BYLearnMethodFactory {

    public BYLearnMethodLongTermMemoryFactory() {
        setMethod(Method.LONG_TERM_MEMORY);
    }

    @Override
    public BYLearnMethod createLearnMethod() {
        return new BYLearnMethodLongTermMemory();
    }
}
