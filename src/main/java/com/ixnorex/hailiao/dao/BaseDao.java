/*
 * Generic contract for saving, deleting and updating one entity, looking it up by id and listing a
 * whole table in ascending or descending id order.
 */
package com.ixnorex.hailiao.dao;

import java.util.List;

public interface BaseDao<T> {

    public T save(T entity);

    public void delete(T entity);

    public void update(T entity);

    public T getById(Long id);

    public List<T> getByIds(Long[] ids);

    public List<T> findAllByIdAsc();

    public List<T> findAllByIdDesc();

}
