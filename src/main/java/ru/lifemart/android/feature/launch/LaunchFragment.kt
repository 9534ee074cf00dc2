package ru.lifemart.android.feature.launch

import base.BaseFragment

/** Стартовый экран; обучение передаёт его имя как экран-источник входа. */
class LaunchFragment : BaseFragment()
