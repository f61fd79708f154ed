/*
 * Stand-in for Groupie's Group (com.xwray.groupie), which no registry here serves: what
 * GroupieAdapter.update takes. Here every group is one item.
 */
package com.xwray.groupie

interface Group
