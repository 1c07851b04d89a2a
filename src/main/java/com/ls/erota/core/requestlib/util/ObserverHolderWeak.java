package com.ls.erota.core.requestlib.util;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Хранит набор объектов, которые подписаны на обновления. Атомарно следит за их добавлением и исчезновением,
 * а также позволяет пройти по списку с присвоением каждому уведомления. Держит наблюдателей через слабые ссылки
 */
public class ObserverHolderWeak<ObserverClass> {
    /**
     * Тип для объектов, которым присылают уведомления
     */
    public interface ObserverNotifier<ObserverClass> {
        public void onNotify(ObserverClass item);
    }

    /**
     * Для синхронизации всегда нужен лок, в качетсве которого мы будем использовать само хранилище наблюдателей
     */
    protected List<WeakReference<ObserverClass>> observers = new LinkedList<WeakReference<ObserverClass>>();

    /**
     * Позволяет зарегистрировать объект в качестве наблюдателя. Сравнивает объекты по ссылке,
     * а не через equals(..), также синхронизируется. Попутно удаляет ссылки на уже собранные объекты
     *
     * @param observed вновь добавленный объект
     * @return true, если объект ещё не был зарегистрирован. false - объект уже был добавлен в список наблюдателей ранее
     */
    public synchronized boolean registerObserver(ObserverClass observed) {
        // Cleared references are collected here and removed after the loop. Removing them inside
        // the for-each would throw ConcurrentModificationException.
        List<WeakReference<ObserverClass>> refObjectsForRemove = new LinkedList<WeakReference<ObserverClass>>();
        boolean alreadyExists = false;
        for (WeakReference<ObserverClass> observerRef : observers) {
            ObserverClass observer = observerRef.get();
            if (observer != null) {
                // There is no break, so the whole list is scanned and every cleared reference gets
                // pruned.
                if (observer == observed) {
                    alreadyExists = true;
                }
            } else {
                refObjectsForRemove.add(observerRef);
            }
        }
        observers.removeAll(refObjectsForRemove);
        // Only a weak reference is kept. An observer with no other strong reference can be
        // collected and then silently stops getting notifications.
        if (!alreadyExists) observers.add(new WeakReference<ObserverClass>(observed));
        return !alreadyExists;
    }

    /**
     * Пробует убрать объект из списка наблюдателей, синхронизирует доступ
     */
    public synchronized void unregisterObserver(ObserverClass observed) {
        List<WeakReference<ObserverClass>> forRemove = new LinkedList<WeakReference<ObserverClass>>();
        for (WeakReference<ObserverClass> observerRef : observers) {
            ObserverClass observer = observerRef.get();
            // The same pass also prunes cleared references and drops every reference to this
            // instance.
            if (observer == null || observer == observed)
                forRemove.add(observerRef);
        }
        observers.removeAll(forRemove);
    }

    /**
     * Пробует убрать все объекты из списка наблюдателей, синхронизирует доступ
     */
    public synchronized void clearAll() {
        observers.clear();
    }

    /**
     * Callbacks run on a copy of the list, so an observer may register or unregister during
     * onNotify without breaking the loop. Cleared references are skipped here but not removed.
     */
    public synchronized void notifyAllObservers(ObserverNotifier<ObserverClass> notifier) {
        for (WeakReference<ObserverClass> observerRef : new LinkedList<WeakReference<ObserverClass>>(observers)) {
            ObserverClass observer = observerRef.get();
            if (observer != null)
                notifier.onNotify(observer);
        }
    }
}
