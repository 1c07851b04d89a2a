package com.ls.erota.core.requestlib.util;

import java.util.LinkedList;
import java.util.List;

/**
 * Хранит набор объектов, которые подписаны на обновления. Атомарно следит за их добавлением и исчезновением,
 * а также позволяет пройти по списку с присвоением каждому уведомления.
 */
public class ObserverHolder<ObserverClass> {

    /**
     * Тип для объектов, которым присылают уведомления
     */
    public interface ObserverNotifier<ObserverClass> {
        public void onNotify(ObserverClass item);
    }

    /**
     * Для синхронизации всегда нужен лок, в качетсве которого мы будем использовать само хранилище наблюдателей
     */
    protected List<ObserverClass> observers = new LinkedList<ObserverClass>();

    /**
     * Позволяет зарегистрировать объект в качестве наблюдателя. Сравнивает объекты по ссылке,
     * а не через equals(..), также синхронизируется
     *
     * @param observed вновь добавленный объект
     * @return true, если объект ещё не был зарегистрирован. false - объект уже был добавлен в список наблюдателей ранее
     */
    public synchronized boolean registerObserver(ObserverClass observed) {
        // Matching is by reference, so two equal but distinct objects are both kept. Registering
        // the same instance twice adds nothing and returns false.
        boolean alreadyExists = false;
        for (ObserverClass observer : observers)
            if (observer == observed) {
                alreadyExists = true;
                break;
            }
        if (!alreadyExists) observers.add(observed);
        return !alreadyExists;
    }

    /**
     * Пробует убрать объект из списка наблюдателей, синхронизирует доступ
     */
    public synchronized void unregisterObserver(ObserverClass observed) {
        // List.remove matches by equals, not by reference as registration does, and removes only
        // the first match.
        observers.remove(observed);
    }

    /**
     * Пробует убрать все объекты из списка наблюдателей, синхронизирует доступ
     */
    public synchronized void clearAll() {
        observers.clear();
    }

    /**
     * Callbacks run on a copy of the list, so an observer may register or unregister during
     * onNotify without breaking the loop. The holder's lock stays held for every callback. A
     * registered null is skipped.
     */
    public synchronized void notifyAllObservers(ObserverNotifier<ObserverClass> notifier) {
        List<ObserverClass> snapshot = new LinkedList<ObserverClass>(observers);
        for (ObserverClass observer : snapshot)
            if (observer != null)
                notifier.onNotify(observer);
    }
}
