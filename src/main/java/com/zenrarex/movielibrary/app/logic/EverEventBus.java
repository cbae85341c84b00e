/*
 * Simple in-process event bus where handlers are grouped by module id. trigger first collects
 * every handler whose listenToEvents includes the event type, then calls each one. Events carry a
 * type, a data object and an optional reflex object that can be set after construction.
 */
package com.zenrarex.movielibrary.app.logic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EverEventBus {

    /**
     * LinkedHashMap keeps modules in the order they first registered, and each list keeps the
     * order its handlers were added, so dispatch follows that order.
     */
    private Map<Integer, List<EventHandler>> eventHandlers = new LinkedHashMap<>();

    public void registerHandler(int forModuleId, EventHandler handler) {
        if (!eventHandlers.containsKey(forModuleId)) {
            eventHandlers.put(forModuleId, new ArrayList<EventHandler>());
        }
        eventHandlers.get(forModuleId).add(handler);
    }

    /**
     * Removes every handler registered for that module at once; an unknown id does nothing.
     */
    public void unregisterHandler(int forModuleId) {
        eventHandlers.remove(forModuleId);
    }

    public void trigger(Event event) {
        // The set drops repeats, so a handler instance registered twice or under two modules is
        // called once per event.
        Set<EventHandler> handlersReady = new LinkedHashSet<>();
        Set<Integer> modules = eventHandlers.keySet();
        for (Integer module : modules) {
            List<EventHandler> handlers = eventHandlers.get(module);
            for (EventHandler handler : handlers) {
                if (handler.listensToEvent(event)) {
                    handlersReady.add(handler);
                }
            }
        }

        // Handlers run only after the scan ends, so a handler may register or unregister modules
        // without changing the map while it is being iterated.
        for (EventHandler handler : handlersReady) {
            handler.handle(event);
        }
    }


    public enum EventType {
        MOVIE_SELECTED, MOVIE_ADDED, MOVIE_REMOVED,
        FAVORITE_ADDED, FAVORITE_REMOVED,
        WATCH_ADDED, WATCH_REMOVED,
        ONLINE_OPENED, ONLINE_CLOSED,
        MODULE_SWITCHED,
        REF_SELECTED_MODULE_ID
    }


    public abstract static class EventHandler {

        public abstract void handle(Event event);

        public abstract EventType[] listenToEvents();

        /**
         * Returns false when listenToEvents gives an empty array.
         */
        public boolean listensToEvent(Event event) {
            boolean found = false;
            for(EventType type : listenToEvents()){
                if(type.equals(event.getType())){
                    found = true;
                    break;
                }
            }
            return found;
        }
    }

    public static class Event {
        private EventType type;
        private Object data;
        private Object reflex;


        /**
         * Reflex is not set by the constructor, so it is null unless set here.
         */
        public void setReflex(Object reflex) {
            this.reflex = reflex;
        }

        public Event(EventType type, Object data) {
            this.type = type;
            this.data = data;
        }

        public final EventType getType() {
            return type;
        }

        public final Object getData() {
            return data;
        }

        public final Object getReflex() {
            return reflex;
        }
    }

    /**
     * Holds one module id together with one handler.
     */
    public static class ModuleEventHandler {
        private Integer moduleId;
        private EventHandler handler;

        public ModuleEventHandler(Integer moduleId, EventHandler handler) {
            this.moduleId = moduleId;
            this.handler = handler;
        }

        public final Integer getModuleId() {
            return moduleId;
        }

        public final EventHandler getHandler() {
            return handler;
        }
    }
}
