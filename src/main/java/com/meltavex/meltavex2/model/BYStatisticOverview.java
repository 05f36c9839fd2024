/*
 * Plain set of counters, each with its own getter and setter. Nothing here derives one counter
 * from another or checks that they add up to count. The six box counters line up with the boxes 1
 * to 6 that BYFilecardRepresentation and BYLongTermMemory use.
 */
package com.meltavex.meltavex2.model;

import java.io.Serializable;
/**
 * The learning state of a set of cards for one learn method: how many there are, how many the user wants to learn (target), how many are unseen and how many lie in each box.
 */
public class BYStatisticOverview implements Serializable {

    private int count;
    /**
     * Set independently of count, so it can be larger or smaller than count.
     */
    private int target;
    /**
     * Kept apart from the six box counters. Nothing here moves a card from this count into box 1.
     */
    private int cardsUnseen;
    /**
     * There is one counter per box instead of an array, so adding a seventh box means adding a new
     * field and its getter and setter.
     */
    private int cardsInBox1;
    private int cardsInBox2;
    private int cardsInBox3;
    private int cardsInBox4;
    private int cardsInBox5;
    private int cardsInBox6;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getCardsUnseen() {
        return cardsUnseen;
    }

    public void setCardsUnseen(int cardsUnseen) {
        this.cardsUnseen = cardsUnseen;
    }

    public int getCardsInBox1() {
        return cardsInBox1;
    }

    public void setCardsInBox1(int cardsInBox1) {
        this.cardsInBox1 = cardsInBox1;
    }

    public int getCardsInBox2() {
        return cardsInBox2;
    }

    public void setCardsInBox2(int cardsInBox2) {
        this.cardsInBox2 = cardsInBox2;
    }

    public int getCardsInBox3() {
        return cardsInBox3;
    }

    public void setCardsInBox3(int cardsInBox3) {
        this.cardsInBox3 = cardsInBox3;
    }

    public int getCardsInBox4() {
        return cardsInBox4;
    }

    public void setCardsInBox4(int cardsInBox4) {
        this.cardsInBox4 = cardsInBox4;
    }

    public int getCardsInBox5() {
        return cardsInBox5;
    }

    public void setCardsInBox5(int cardsInBox5) {
        this.cardsInBox5 = cardsInBox5;
    }

    public int getCardsInBox6() {
        return cardsInBox6;
    }

    public void setCardsInBox6(int cardsInBox6) {
        this.cardsInBox6 = cardsInBox6;
    }
}
