/*
 * Marks the factory with RANDOM; each createLearnMethod call builds a new power method that draws
 * its cards with its own new Random.
 */
package com.meltavex.meltavex2.logical.learnmethod;

import java.util.Random;

/** Creates the power method (RANDOM). */
public class BYLearnMethodRandomFactory extends BYLearnMethodFactory {

    public BYLearnMethodRandomFactory() {
        setMethod(Method.RANDOM);
    }

    @Override
    public BYLearnMethod createLearnMethod() {
        return new BYLearnMethodRandom(new Random());
    }
}
