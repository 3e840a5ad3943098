/*
 * Maps each Factory constant to a command factory: unit gives a new UnitFactory and xunfei a new
 * XunfeiFactory, on every call.
 */
package com.rentedex.cmp.speech.domain.cmd.commandfactory;

/**
 * Gives the command factory of an understanding service.
 */
public class FactoryProducer {

    public enum Factory {
        unit, xunfei
    }

    public static CommandFactory getFactory(Factory factory) {
        switch (factory) {
            case unit:
                return new UnitFactory();
            case xunfei:
                return new XunfeiFactory();
            default:
                return null;
        }
    }
}
