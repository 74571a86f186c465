/*
 * Pairs a class with a factory, which the constructor always takes from the shared N_2.b instance.
 */
package app.viewmodel;

import androidx.lifecycle.N_2;

import functions.Initializer;

public final class ViewModelInitializer {
    public final Class clazz;
    public final Initializer factory;

    public ViewModelInitializer(Class clazz) {
        N_2 factory = N_2.b;
        this.clazz = clazz;
        this.factory = factory;
    }
}
