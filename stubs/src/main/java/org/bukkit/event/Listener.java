// Stand-in for the Bukkit API, not the real one: a marker.
package org.bukkit.event;

public interface Listener
{
}
