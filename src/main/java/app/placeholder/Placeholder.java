/*
 * Common contract for a tagged placeholder whose animation can be started and stopped.
 */
package app.placeholder;

abstract class Placeholder {
    abstract String getTag();

    abstract void start();

    abstract void stop();
}
