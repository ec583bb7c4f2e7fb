package org.bukkit.scoreboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

/** Stand-in for Paper's Scoreboard, not Paper: keeps its objectives by name. */
public class Scoreboard {

    private final Map<String, Objective> objectives = new ConcurrentHashMap<>();

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    /** @return the objective shown in that slot, or null */
    public Objective getObjective(DisplaySlot slot) {
        return objectives.values().stream().filter(o -> o.getDisplaySlot() == slot).findFirst().orElse(null);
    }

    public Objective registerNewObjective(String name, Criteria criteria, Component displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective named " + name + " already exists");
        Objective objective = new Objective(this, name, displayName);
        objectives.put(name, objective);
        return objective;
    }

    void remove(String name) {
        objectives.remove(name);
    }
}
