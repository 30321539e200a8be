/*
 * Generic BaseDao that sends every operation to MainApp's database handle. It works on an entity
 * class learned from the subclass's type argument.
 */
package com.ixnorex.hailiao.dao;

import com.ixnorex.hailiao.MainApp;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public class BaseDaoImpl<T> implements BaseDao<T> {

    private Class<T> clazz;

    /**
     * Reads T from the direct superclass's generic signature, so it only works from a subclass
     * that fixes T; for example, MapOfflineDaoImpl extends BaseDaoImpl<MapOffline> yields
     * MapOffline. initDb is called here, so an override runs before any subclass field is set.
     */
    protected BaseDaoImpl() {
        ParameterizedType pt = (ParameterizedType) this.getClass().getGenericSuperclass();
        clazz = (Class<T>) pt.getActualTypeArguments()[0];
        initDb();
        System.out.println("clazz--->" + clazz);
    }

    protected void initDb() {
        MainApp.getInstance().getDb().checkTableExist(clazz);
    }

    public T save(T entity) {
        return (T) MainApp.getInstance().getDb().saveBindId(entity);
    }

    public void delete(T entity) {
        MainApp.getInstance().getDb().delete(entity);
    }

    public void update(T entity) {
        MainApp.getInstance().getDb().update(entity);
    }

    public T getById(Long id) {
        return MainApp.getInstance().getDb().findById(id, clazz);
    }

    @Override
    public List<T> getByIds(Long[] ids) {
        return null;
    }

    @Override
    public List<T> findAllByIdAsc() {
        // The string is passed to findAll as the order clause; findAllByIdDesc differs only in
        // using "id desc".
        return MainApp.getInstance().getDb().findAll(clazz, "id asc");
    }

    @Override
    public List<T> findAllByIdDesc() {
        return MainApp.getInstance().getDb().findAll(clazz, "id desc");
    }

}
