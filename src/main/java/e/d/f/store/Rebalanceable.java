/*
 * Lets a loaded object correct its own state; PeriodicSaver.load calls reBalance on each object it
 * reads.
 */
package e.d.f.store;

public interface Rebalanceable<A>{
    void reBalance();
}
