/*
 * Provides independent methods with no state: several return a new Date for the current time,
 * several compare repeated clock readings and print the outcome, five always throw a wrapped
 * exception, six static methods print Hello, and two run empty loops.
 */
package app.stub;

import java.util.Date;

public class StubTwo {

    /**
     * Each call allocates a new Date, as in currentDate and today, so callers never share one
     * instance.
     */
    public Date now(){

        return new Date();
    }

    /**
     * Reads the clock into before and again in each condition; with readings 10, 10, 11 the first
     * test fails, the second sees 11 and the forward message prints.
     */
    public void checkTime(){

        long before = System.currentTimeMillis();
        // True only when system time is set backwards between the reads.
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void checkClock(){

        long before = System.currentTimeMillis();
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date currentDate(){

        return new Date();
    }

    /**
     * Throws every time: the inner Exception is caught and rethrown as the cause of a
     * RuntimeException, so no throws clause is needed.
     */
    public void fail(){

        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void throwFailure(){

        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void raiseError(){

        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void abort(){

        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void compareTime(){

        long before = System.currentTimeMillis();
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date today(){

        return new Date();
    }

    public void crash(){

        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void verifyClock(){

        long before = System.currentTimeMillis();
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * args is never read, so any array, or null, gives the same output.
     */
    public static void printHello(String[] args){
        System.out.println ("Hello");
    }

    public static void sayHello(String[] args){
        System.out.println ("Hello");
    }

    public static void greet(String[] args){
        System.out.println ("Hello");
    }

    public static void showHello(String[] args){
        System.out.println ("Hello");
    }

    public static void logHello(String[] args){
        System.out.println ("Hello");
    }

    public static void writeHello(String[] args){
        System.out.println ("Hello");
    }

    /**
     * Runs ten empty iterations with no result or side effect, like loopTen.
     */
    public void countToTen(){

        for (int i = 0; i < 10; i++) {
        }
    }

    public void loopTen(){

        for (int i = 0; i < 10; i++) {
        }
    }

}
